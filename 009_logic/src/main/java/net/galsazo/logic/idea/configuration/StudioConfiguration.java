package net.galsazo.logic.idea.configuration;

import com.intellij.credentialStore.Credentials;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.ui.UINumericRange;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.ComboBox;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PlatformConnection;

import org.jetbrains.annotations.Nullable;

public class StudioConfiguration implements Configurable {

    public static final String KEY_TIMEOUT = "galsazo.client.timeout";
    public static final String KEY_LOG_LEVEL = "galsazo.client.loglevel";

    private JTextField txfTimeout;
    private JPanel mainPanel;
    private JTextField txfPlatformUsername;
    private JTextField txfPlatformToken;
    private JButton btnGenerate;
    private JLabel lblPlatformLogo;
    private ComboBox<String> comboLogLevel;

    public StudioConfiguration() {
        $$$setupUI$$$();

        lblPlatformLogo.setIcon(PFXIcons.PLATFORM_LOGO_ICON);

        // Fill timeout and log level fields from config
        PropertiesComponent properties = PropertiesComponent.getInstance();
        int timeout = properties.getInt(KEY_TIMEOUT, Partition.DEFAULT_TIMEOUT);
        txfTimeout.setText(String.valueOf(timeout));
        comboLogLevel.setSelectedItem(properties.getValue(KEY_LOG_LEVEL, Partition.DEFAULT_LOG_LEVEL));

        // Fill platform fields with defaults from config
        Credentials credentials = PlatformConnection.getCredentials();
        if (credentials != null) {
            txfPlatformUsername.setText(credentials.getUserName());
        }

        // Button: open browser to create new platform token
        btnGenerate.addActionListener(e -> BrowserUtil.browse(PlatformConnection.PLATFORM_URL + "/" + PlatformConnection.PLATFORM_PATH_PROFILE));
    }

    @Override
    public boolean isModified() {
        PropertiesComponent properties = PropertiesComponent.getInstance();
        UINumericRange range = new UINumericRange(Partition.DEFAULT_TIMEOUT, 1, 3600);
        boolean isUsernameEmpty = txfPlatformUsername.getText().isEmpty();
        boolean isTokenEmpty = txfPlatformToken.getText().isEmpty();
        Credentials credentials = PlatformConnection.getCredentials();
        return isModified(txfTimeout, properties.getInt(KEY_TIMEOUT, Partition.DEFAULT_TIMEOUT), range)
               || !comboLogLevel.getSelectedItem().toString().trim().equals(properties.getValue(KEY_LOG_LEVEL, Partition.DEFAULT_LOG_LEVEL))
               || !isUsernameEmpty && !isTokenEmpty
               || isUsernameEmpty && isTokenEmpty && credentials != null && isModified(txfPlatformUsername, credentials.getUserName());
    }

    @Override
    public void apply() throws ConfigurationException {
        applyPfxClientChanges();
        applyCredentials();
    }

    public void applyPfxClientChanges() throws ConfigurationException {
        try {
            int timeout = Integer.parseInt(txfTimeout.getText().trim());
            PropertiesComponent.getInstance().setValue(KEY_TIMEOUT, String.valueOf(timeout));
            String logLevel = (String) comboLogLevel.getSelectedItem();
            PropertiesComponent.getInstance().setValue(KEY_LOG_LEVEL, logLevel);

            // iterate projects and modules, to update pfx params
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                for (Module module : ModuleManager.getInstance(project).getModules()) {
                    ConfigFactory.getInstance(module).getConfig().rebuildClients();
                }
            }
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Timeout must be a number");
        }
    }

    public void applyCredentials() {
        String username = txfPlatformUsername.getText();
        String token = txfPlatformToken.getText();
        if (token.isEmpty()) {
            // if user is clearing token
            Credentials credentials = PlatformConnection.getCredentials();
            if (credentials != null) {
                String prevUsername = credentials.getUserName();
                if (username.isEmpty() && !prevUsername.isEmpty()) {
                    PlatformConnection.setCredentials(prevUsername, null);
                }
            }
        } else {
            if (!username.isEmpty()) {
                PlatformConnection.setCredentials(username, token);
            }
        }
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return txfTimeout;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return mainPanel;
    }

    @Override
    public String getDisplayName() {
        return "Galsazo Studio";
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:45px:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow", "center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow"));
        txfTimeout = new JTextField();
        txfTimeout.setHorizontalAlignment(4);
        mainPanel.add(txfTimeout, new CellConstraints(3, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label1 = new JLabel();
        label1.setText("Galsazo connection timeout (s)");
        mainPanel.add(label1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Platform username (=email)");
        mainPanel.add(label2, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        txfPlatformUsername = new JTextField();
        txfPlatformUsername.setText("");
        mainPanel.add(txfPlatformUsername, new CellConstraints(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("Set new Platform token");
        mainPanel.add(label3, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        txfPlatformToken = new JTextField();
        mainPanel.add(txfPlatformToken, new CellConstraints(3, 5, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        btnGenerate = new JButton();
        btnGenerate.setText("Create token");
        mainPanel.add(btnGenerate, new CellConstraints(5, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        lblPlatformLogo = new JLabel();
        lblPlatformLogo.setText("");
        mainPanel.add(lblPlatformLogo, new CellConstraints(5, 3, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("Logging level");
        mainPanel.add(label4, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboLogLevel = new ComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("BASIC");
        defaultComboBoxModel1.addElement("BODY");
        comboLogLevel.setModel(defaultComboBoxModel1);
        mainPanel.add(comboLogLevel, new CellConstraints(3, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
