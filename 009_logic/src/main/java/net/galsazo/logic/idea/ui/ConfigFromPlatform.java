package net.galsazo.logic.idea.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.PfxClientBuildIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PlatformConnection;

import org.jdesktop.swingx.combobox.ListComboBoxModel;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class ConfigFromPlatform extends DialogWrapper {
    private JPanel mainPanel;
    private JComboBox comboAccounts;
    private JLabel lblPlatformLogo;

    private Project project;
    Map<String, List<Partition>> accounts;

    /**
     * Constructor for the dialog that imports the config from the Platform
     * @param project The Idea project
     * @param accounts A map of <Account name, List of partitions> obtained from the Platform
     */
    public ConfigFromPlatform(@Nullable Project project, Map<String, List<Partition>> accounts) {
        super(project);
        this.accounts = accounts;

        // The UI fields must be created here, before the logo and combo model are set below;
        // otherwise those calls would dereference null fields.
        $$$setupUI$$$();

        setTitle("Galsazo configuration");

        // load the logo
        lblPlatformLogo.setIcon(PFXIcons.PLATFORM_LOGO_ICON);

        // Combo entries follow the map's key order, which is alphabetical when the map comes from
        // getAccounts.
        comboAccounts.setModel(new ListComboBoxModel<>(new ArrayList<>(accounts.keySet())));

        // init() runs last because DialogWrapper builds its content through createCenterPanel,
        // which needs mainPanel to exist.
        init();
    }

    /**
     * Create the dialog
     * @param project an Idea Project
     * @return the new instance of the class
     */
    public static ConfigFromPlatform create(@Nullable Project project) {
        Map<String, List<Partition>> accounts;
        try {
            // getAccounts already turns fetch failures into an empty map; this catch also covers
            // errors thrown while building the map.
            accounts = getAccounts();
        } catch (Exception e) {
            // show the dialog anyway, without accounts
            accounts = new HashMap<>();
        }
        return new ConfigFromPlatform(project, accounts);
    }

    /**
     * Get the partitions of the selected account
     * @return the partitions
     */
    public List<Partition> getPartitions() {
        String account = (String) comboAccounts.getSelectedItem();
        if (account == null) {
            return null;
        }
        // Returns null when nothing is selected or when the selected name is not a key of the map,
        // for example when the map is empty because fetching failed.
        return accounts.get(account);
    }

    /**
     * Get all accounts and their partitions from the Platform
     * @return a map of account name to its partitions, empty if the partitions cannot be fetched
     */
    public static Map<String, List<Partition>> getAccounts() {
        List<Map<String, Object>> records;
        try {
            records = PlatformConnection.fetchPartitions();
        } catch (Exception e) {
            // Any failure to fetch yields an empty map, so the dialog opens with no accounts
            // rather than failing.
            return new HashMap<>();
        }
        PfxClientBuildIdea builder = new PfxClientBuildIdea();
        Map<String, List<Partition>> accounts = new TreeMap<>(); // account name, partitions

        for (Map<String, Object> record : records) {
            String customerName = (String) record.get("customerName"); // account
            String clusterName = (String) record.get("clusterName"); // cluster environment
            String partitionName = (String) record.get("partitionName");
            String url = (String) record.get("baseUrl");
            // Only the exact, case-sensitive value "Production" maps to PROD here; any other type
            // falls through to the name-based guess.
            String partitionType = (String) record.get("partitionType"); // "Production" is PROD

            String env;
            if ("Production".equals(partitionType)) {
                env = "PROD";
            } else {
                // maybe it's one of the standard environments: try to match it from the partition, then the cluster
                env = tryDecodeEnv(partitionName);
                if (env == null) {
                    env = tryDecodeEnv(clusterName);
                }
                // anyway we don't know but we cannot drop it
                if (env == null) {
                    env = "OTHER";
                }
            }
            // Records sharing a customerName are collected into one list; a null customerName
            // cannot be stored, because the TreeMap uses natural ordering.
            accounts.putIfAbsent(customerName, new ArrayList<>());
            accounts.get(customerName).add(new Partition(builder, env, partitionName, url));
        }

        // sort partitions by environment (the map is already sorted by account name)
        for (List<Partition> partitions : accounts.values()) {
            // Partitions of one account end up grouped by environment name in string order, e.g.
            // "DEV", "OTHER", "PROD", "QA"; insertion order from the records is kept only among
            // equal environments.
            partitions.sort(Comparator.comparing(Partition::getParentEnvironment));
        }

        return accounts;
    }

    /**
     * Try to decode the environment
     * @param str The string to decode
     * @return The environment, or null if none is recognized
     */
    private static String tryDecodeEnv(String str) {
        // Chunks are tested left to right and the first recognized one wins, so for "eu-qa" the
        // result is "EU", not "QA".
        String[] chunks = str.toUpperCase().split("[-\\.]"); // split on dashes and dots
        for (String chunk : chunks) {
            switch (chunk) {
                // Any live-like chunk is normalized to "PROD" so it groups with partitions typed
                // "Production".
                case "PROD":
                case "LIVE":
                case "LIVE2":
                    return "PROD";

                case "STAGING":
                case "QA":
                case "QA2":
                    return chunk;

                case "CLUSTER":
                case "STABLE":
                case "EU":
                case "US":
                case "DEMO":
                case "DEMO2":
                case "SIM":
                case "SIM2":
                case "TEST":
                case "DEV":
                    // Recognized chunks other than the PROD aliases are returned as their
                    // upper-cased text, which then becomes the environment key.
                    return chunk;
            }
        }
        return null;
    }

    /**
     * Get the config for the module
     * @param module The Idea Module
     * @return The config
     */
    public Config getConfig(Module module) {
        // use the config factory
        Config config = ConfigFactory.getInstance(module).getConfig();

        List<Partition> partitions = getPartitions();
        // getPartitions can return null, so this loop throws if no known account is selected;
        // doValidate exists to stop the dialog before that case.
        for (Partition partition : partitions) {
            config.addPartition(partition.getParentEnvironment(),
                    new PartitionFactoryIdea(module).createPartition(partition.getParentEnvironment(), partition.getPartition(), partition.getUrl()));
        }
        return config;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // empty account
        if (getPartitions() == null) {
            return new ValidationInfo("Account not found", comboAccounts);
        }
        return null;  // no error
    }

    /**
     * Setup the UI.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:401px:noGrow,left:4dlu:noGrow,fill:119px:noGrow", "center:d:noGrow"));
        final JLabel label1 = new JLabel();
        label1.setText("Account");
        mainPanel.add(label1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboAccounts = new JComboBox();
        mainPanel.add(comboAccounts, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        lblPlatformLogo = new JLabel();
        lblPlatformLogo.setText("");
        mainPanel.add(lblPlatformLogo, new CellConstraints(5, 1, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }


}
