/*
 * Dialog that adds partitions to a module's config, either from the platform panel's partitions or
 * from one partition typed in by hand. The constructor builds the two tabs and enables the
 * platform tab only when stored platform credentials exist. On OK, the tab selected at that moment
 * decides which source is used, and the config is then saved through the module's ConfigFactory.
 * Validation runs only while the platform tab is selected.
 */
package net.galsazo.logic.idea.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.Nullable;

public class ConfigDialog extends DialogWrapper {
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;
    private PlatformPartitionsPanel platformPanel;
    private PartitionPanel partitionPanel;

    private com.intellij.openapi.module.Module module;

    /**
     * These indices follow the order in which setupUI adds the tabs: the platform tab first, the
     * partition tab second.
     */
    private static int PLATFORM_TAB = 0 ;
    private static int PARTITION_TAB = 1 ;

    public ConfigDialog(@Nullable com.intellij.openapi.module.Module module, boolean credentialsOnly) {
        super(module.getProject());
        this.module = module;

        setupUI();

        setTitle("Add new partition(s) to config");
        setOKButtonText("Add");

        // With no stored credentials, the platform tab is disabled and the partition tab is
        // preselected; otherwise the platform panel is filled with the module's accounts.
        Credentials credentials = PlatformConnection.getCredentials();
        if (credentials == null) {
            // Disable the platform tab
            tabbedPane.setEnabledAt(PLATFORM_TAB, false);
            tabbedPane.setSelectedIndex(PARTITION_TAB);
        } else {
            tabbedPane.setSelectedIndex(PLATFORM_TAB);
            // Configure the platform tab
            platformPanel.setAccounts(module);
        }
        // init() builds the dialog through createCenterPanel, so setupUI must run first for
        // mainPanel to exist.
        init();
    }

    // Add selected partitions to the config file
    @Override
    protected void doOKAction() {
        // The dialog is closed before the config is changed, so any failure further down happens
        // after the dialog is gone.
        super.doOKAction();  // Closes the modal dialog

        ConfigFactory configFactory = ConfigFactory.getInstance(module);
        Config config =  configFactory.getConfig();

        // Platform partitions are added as a batch, while the partition tab adds one partition
        // built for the module; both paths end in saveConfig.
        if (tabbedPane.getSelectedIndex() == PLATFORM_TAB){
            config.addPartitions(platformPanel.getPartitions());
        } else if (tabbedPane.getSelectedIndex() == PARTITION_TAB) {
            // When a config file is found for the module path, the factory is asked to load the
            // config if it is not loaded yet, before the new partition is added.
            if (config.findConfigFile(LogicManagerUtil.getModulePath(module)) == null) {
                // Nothing to do if null!
            } else {
                // If there is no config preloaded it will force it to start.
                configFactory.getConfigAndLoadIfNotLoaded();
            }
            config.addPartition(partitionPanel.createPartition(module));
        }
        configFactory.saveConfig(config);
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    /**
     * Only the platform tab is validated; on the partition tab null is returned, which means no
     * validation error.
     */
    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // validate only for the selected tab
        return tabbedPane.getSelectedIndex() == PLATFORM_TAB ? platformPanel.doValidate() : null;
    }

    /**
     * Wraps the root component of each nested panel in a BorderLayout-centered panel, one per tab.
     */
    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane = new JTabbedPane();
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("from Platform manager", null, panel1, null);
        platformPanel = new PlatformPartitionsPanel();
        panel1.add(platformPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Partition", null, panel2, null);
        partitionPanel = new PartitionPanel();
        panel2.add(partitionPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
