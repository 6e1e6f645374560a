package net.galsazo.logic.idea.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.IdeFocusManager;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.galsazo.logic.client.AuthPfxIdea;
import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.restapiclient.PfxClient;

import org.apache.commons.lang3.StringUtils;

public class PartitionPanel {
    private JPanel mainPanel;
    private JTextField textFieldEnv;
    private JTextField textFieldPartition;
    private JTextField textFieldURL;
    private JTextField textFieldUsername;
    private JPasswordField passwordField;
    private JPasswordField passwordTFAToken;
    private JTextField samlConfigName;
    private JButton buttonGenerateJwt;
    private JPasswordField jwtTokenField;
    private JRadioButton radioPassword;
    private JRadioButton radioSSOToken;

    private Project project;

    private static final String DEFAULT_ENVIRONMENT = "QA";
    private static final String DEFAULT_URL = "https://qa.pricing.example";
    private static final String SAVE_PFX_CONNECTION = "Save PFX connection";

    public PartitionPanel() {
        super();

        radioPassword.addActionListener( actionEvent -> enablePasswordFields());
        radioSSOToken.addActionListener( actionEvent -> enableSSOFields());

        buttonGenerateJwt.addActionListener(actionEvent -> openSSOBrowser());

        textFieldPartition.setInputVerifier(new MandatoryVerifier());
        textFieldEnv.setInputVerifier(new MandatoryVerifier());
        textFieldURL.setInputVerifier(new URLVerifier());
    }

    public void setProject(Project project) {
        this.project = project;
    }

    private void openSSOBrowser() {
        final String ssoUrl = PfxClient.getSingleSignOnUrl(getURL(), getPartition(), getSamlConfigName(), "GalsazoStudio");
        if (!StringUtils.isEmpty(ssoUrl)) {
            BrowserUtil.browse(ssoUrl);
            jwtTokenField.setEnabled(true);
            IdeFocusManager.getInstance(null).requestFocus(jwtTokenField, true);
        }
    }


    private void enablePasswordFields() {
        textFieldUsername.setEnabled(true);
        passwordField.setEnabled(true);
        passwordTFAToken.setEnabled(true);

        samlConfigName.setEnabled(false);
        buttonGenerateJwt.setEnabled(false);
        jwtTokenField.setEnabled(false);

        IdeFocusManager.getInstance(null).requestFocus(textFieldUsername, true);
    }

    private void enableSSOFields() {
        textFieldUsername.setEnabled(false);
        passwordField.setEnabled(false);
        passwordTFAToken.setEnabled(false);

        samlConfigName.setEnabled(true);
        buttonGenerateJwt.setEnabled(true);
        jwtTokenField.setEnabled(true);

        IdeFocusManager.getInstance(null).requestFocus(jwtTokenField, true);
    }

    public void setCredentialsOnly(boolean credentialsOnly) {
        textFieldEnv.setEnabled(!credentialsOnly);
        textFieldPartition.setEnabled(!credentialsOnly);
        textFieldURL.setEnabled(!credentialsOnly);
    }


    public void setSamlConfigName(String configName) {
        samlConfigName.setText(configName);
        boolean isSaml = !StringUtils.isEmpty(configName);
        radioSSOToken.setSelected(isSaml);
        if(isSaml) {
            enableSSOFields();
        }
    }

    public String getEnv() {
        return textFieldEnv.getText();
    }

    public String getURL() {
        return textFieldURL.getText();
    }

    public String getPartition() {
        return textFieldPartition.getText();
    }

    public String getUsername() {
        return radioPassword.isSelected() ? textFieldUsername.getText() : null;
    }

    public String getPassword() {
        return radioPassword.isSelected() ? new String(passwordField.getPassword()) : null;
    }

    public String getTFAToken() {
        return passwordTFAToken.getPassword().length > 0 ? new String(passwordTFAToken.getPassword()) : null;
    }

    public String getJwt() {
        return radioSSOToken.isSelected() && !StringUtils.isEmpty(new String(jwtTokenField.getPassword())) ? new String(jwtTokenField.getPassword()) : null;
    }

    public String getSamlConfigName() {
        return radioSSOToken.isSelected() && !StringUtils.isEmpty(samlConfigName.getText()) ? samlConfigName.getText() : null;
    }

    public void setEnvironment(String env) {
        textFieldEnv.setText(env);
    }

    public void setPartition(String partition) {
        textFieldPartition.setText(partition);
    }

    public void setURL(String url) {
        textFieldURL.setText(url);
    }

    public void setUsername(String userName) {
        textFieldUsername.setText(userName);
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void setTfaToken(String tfaToken) {
        passwordTFAToken.setText(tfaToken);
    }

    public void saveToAuthenticator(AuthPfxIdea authenticator) {
        if (radioSSOToken.isSelected()) {
            authenticator.setSamlConfigName(getSamlConfigName());
        }
        else if (radioPassword.isSelected()) {
            authenticator.setCredentials(getUsername(), getPassword());
        }
        authenticator.setTfaToken(getTFAToken());
        authenticator.setJwt(getJwt());
    }

    public Partition createPartition(com.intellij.openapi.module.Module module) {
        final PartitionIdea partition = (PartitionIdea)new PartitionFactoryIdea(module).createPartition(getEnv(), getPartition(), getURL());
        saveToAuthenticator(partition.getAuthenticator());

        return partition;
    }

    public JComponent getPreferredFocusedComponent() {
        return textFieldEnv.isEnabled() ? textFieldEnv : (jwtTokenField.isEnabled() ? jwtTokenField : (StringUtils.isEmpty(textFieldUsername.getText()) ? textFieldUsername : (passwordTFAToken.getPassword().length > 0 ? passwordTFAToken : passwordField)));
    }

    public void toggleRadio(boolean enableSSO) {
        radioPassword.setSelected(!enableSSO);
        radioSSOToken.setSelected(enableSSO);
    }

    public void updateView(Config config, String partitionString, String envString) {
        setPartition(partitionString);
        setEnvironment(envString);
        final Map<String, Partition> envMap = (Map) config.getEnvs().get(envString);
        if (envMap != null) {
            Partition partition = envMap.get(partitionString);
            if (partition != null) {
                String urlString = partition.getUrl();
                setURL(urlString);
                final AuthPfxIdea authenticator = new AuthPfxIdea(urlString, partitionString);
                final Credentials credentials = authenticator.getCredentials();
                if(credentials != null) {
                    setUsername(credentials.getUserName());
                    setPassword(credentials.getPasswordAsString());
                }
                else {
                    setUsername(null);
                    setPassword(null);
                }
                final String token = authenticator.getTfaToken();
                if(!StringUtils.isEmpty(token)) {
                    setTfaToken(token);
                }
                setSamlConfigName(authenticator.getSamlConfigName());
                final boolean isSso = StringUtils.isNotEmpty(authenticator.getSamlConfigName());
                toggleRadio(isSso);
                if(isSso) {
                    enableSSOFields();
                }
                else {
                    enablePasswordFields();
                }
            }
        }
    }

    public void initDefaults(String configEnv) {
        getMainPanel().setVisible(true);
        setPartition(null);
        setUsername(null);
        if (StringUtils.trimToNull(getURL()) == null) {
            setURL(DEFAULT_URL);
        }
        setPassword(null);
        setTfaToken(null);
        if (configEnv != null) {
            setEnvironment(configEnv);
        } else if (StringUtils.trimToNull(getEnv()) == null) {
            setEnvironment(DEFAULT_ENVIRONMENT);
        }
        setSamlConfigName(null);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public boolean validate() {
        boolean inputVerified = textFieldURL.getInputVerifier().verify(textFieldURL);
        if (!inputVerified) {
            textFieldURL.getInputVerifier().shouldYieldFocus(textFieldURL, getMainPanel());
            return false;
        }
        inputVerified = textFieldEnv.getInputVerifier().verify(textFieldEnv);
        if (!inputVerified) {
            textFieldEnv.getInputVerifier().shouldYieldFocus(textFieldEnv, getMainPanel());
            return false;
        }
        inputVerified = textFieldPartition.getInputVerifier().verify(textFieldPartition);
        textFieldPartition.getInputVerifier().shouldYieldFocus(textFieldPartition, getMainPanel());

        return inputVerified;
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        JPanel mainPanel1 = new JPanel();
        this.mainPanel = mainPanel1;
        mainPanel1.setLayout(new FormLayout("fill:97px:noGrow,left:4dlu:noGrow,fill:337px:grow,left:57dlu:noGrow", "center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Environment:");
        label1.setDisplayedMnemonic('E');
        label1.setDisplayedMnemonicIndex(0);
        mainPanel1.add(label1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField textField1 = new JTextField();
        this.textFieldEnv = textField1;
        textField1.setText("QA");
        mainPanel1.add(textField1, new CellConstraints(3, 1, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Partition:");
        label2.setDisplayedMnemonic('P');
        label2.setDisplayedMnemonicIndex(0);
        mainPanel1.add(label2, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("Base URL:");
        label3.setDisplayedMnemonic('U');
        label3.setDisplayedMnemonicIndex(5);
        mainPanel1.add(label3, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("Username:");
        label4.setDisplayedMnemonic('N');
        label4.setDisplayedMnemonicIndex(4);
        mainPanel1.add(label4, new CellConstraints(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField textField2 = new JTextField();
        this.textFieldPartition = textField2;
        textField2.setText("");
        mainPanel1.add(textField2, new CellConstraints(3, 3, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField textField3 = new JTextField();
        this.textFieldURL = textField3;
        textField3.setText("https://qa.pricing.example");
        mainPanel1.add(textField3, new CellConstraints(3, 5, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label5 = new JLabel();
        label5.setText("Password:");
        label5.setDisplayedMnemonic('S');
        label5.setDisplayedMnemonicIndex(2);
        mainPanel1.add(label5, new CellConstraints(1, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField textField4 = new JTextField();
        this.textFieldUsername = textField4;
        mainPanel1.add(textField4, new CellConstraints(3, 9, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPasswordField passwordField1 = new JPasswordField();
        this.passwordField = passwordField1;
        mainPanel1.add(passwordField1, new CellConstraints(3, 11, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField textField5 = new JTextField();
        this.samlConfigName = textField5;
        textField5.setEnabled(false);
        textField5.setText("DEFAULT");
        mainPanel1.add(textField5, new CellConstraints(3, 15, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label6 = new JLabel();
        label6.setText("SAML Config:");
        mainPanel1.add(label6, new CellConstraints(1, 15, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label7 = new JLabel();
        label7.setText("Auth method:");
        mainPanel1.add(label7, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainPanel1.add(panel1, new CellConstraints(3, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JRadioButton radioButton1 = new JRadioButton();
        this.radioPassword = radioButton1;
        radioButton1.setFocusable(false);
        radioButton1.setSelected(true);
        radioButton1.setText("Password");
        panel1.add(radioButton1);
        final JRadioButton radioButton2 = new JRadioButton();
        this.radioSSOToken = radioButton2;
        radioButton2.setFocusable(false);
        radioButton2.setText("SSO Token");
        panel1.add(radioButton2);
        final JLabel label8 = new JLabel();
        label8.setText("SSO Token:");
        mainPanel1.add(label8, new CellConstraints(1, 17, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPasswordField passwordField2 = new JPasswordField();
        this.jwtTokenField = passwordField2;
        passwordField2.setEnabled(false);
        mainPanel1.add(passwordField2, new CellConstraints(3, 17, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JButton button1 = new JButton();
        this.buttonGenerateJwt = button1;
        button1.setText("Get SSO Token");
        mainPanel1.add(button1, new CellConstraints(4, 15, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label9 = new JLabel();
        label9.setText("TFA Token:");
        mainPanel1.add(label9, new CellConstraints(1, 13, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPasswordField passwordField3 = new JPasswordField();
        this.passwordTFAToken = passwordField3;
        mainPanel1.add(passwordField3, new CellConstraints(3, 13, 2, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        label1.setLabelFor(textField1);
        label2.setLabelFor(textField2);
        label3.setLabelFor(textField3);
        label4.setLabelFor(textField4);
        label5.setLabelFor(passwordField1);
        final ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(radioButton1);
        buttonGroup1.add(radioButton2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    class MandatoryVerifier extends InputVerifier {
        private String errorMessage;

        public boolean shouldYieldFocus(JComponent input) {

            final boolean fValue = verify(input);
            if ( errorMessage != null) {
                Messages.showErrorDialog(project, errorMessage, SAVE_PFX_CONNECTION);
            }

            return fValue;
        }

        public boolean verify(JComponent input) {
            errorMessage = null;
            final String value = ((JTextField) input).getText();
            if (StringUtils.isEmpty(value)) {
                String fieldName = ((JLabel) (input).getClientProperty("labeledBy")).getText();
                fieldName = fieldName.replaceAll(":", "");
                errorMessage = fieldName + " cannot be empty";
                return false;
            }
            return true;
        }
    }

    class URLVerifier extends InputVerifier {
        private String errorMessage;

        public boolean shouldYieldFocus(JComponent input) {

            final boolean fValue = verify(input);
            if ( errorMessage != null) {
                Messages.showErrorDialog(project, errorMessage, SAVE_PFX_CONNECTION);
            }

            return fValue;
        }

        public boolean verify(JComponent input) {
            errorMessage = null;
            final String value = ((JTextField) input).getText();
            if (StringUtils.isEmpty(value)) {
                String fieldName = ((JLabel) (input).getClientProperty("labeledBy")).getText();
                fieldName = fieldName.replaceAll(":", "");
                errorMessage = fieldName + " cannot be empty";
                return false;
            }
            final Matcher matcher = Pattern.compile("\\b(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").matcher(value);
            if (!matcher.matches()) {
                errorMessage = "Value is not valid URL";
                return false;
            }
            return true;
        }
    }
}
