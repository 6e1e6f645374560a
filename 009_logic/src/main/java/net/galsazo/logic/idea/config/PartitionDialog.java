/*
 * A modal dialog that wraps a PartitionPanel to show or edit partition settings. It works either
 * as a full configuration form or, in credentials-only mode, as a login prompt. Pressing OK copies
 * the panel's values into the AuthPfxIdea passed to the constructor.
 */
package net.galsazo.logic.idea.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.logic.client.AuthPfxIdea;

import org.jetbrains.annotations.Nullable;

public class PartitionDialog extends DialogWrapper {

    private JPanel mainPanel;
    private PartitionPanel partitionPanel;
    private AuthPfxIdea authenticator;

    public PartitionDialog(@Nullable Project project, boolean credentialsOnly, AuthPfxIdea authenticator) {
        super(project);
        this.authenticator = authenticator;
        // Must run before init(), because DialogWrapper.init() calls createCenterPanel(), which
        // returns mainPanel.
        setupUI();
        setTitle(credentialsOnly ? "Enter partition credentials" : "Partition configuration");
        partitionPanel.setCredentialsOnly(credentialsOnly);
        init();
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        // Values are saved only on OK; cancel leaves the authenticator unchanged.
        partitionPanel.saveToAuthenticator(authenticator);
    }

    public PartitionPanel getPartitionPanel() {
        return partitionPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return partitionPanel.getPreferredFocusedComponent();
    }

    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        partitionPanel = new PartitionPanel();
        mainPanel.add(partitionPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
