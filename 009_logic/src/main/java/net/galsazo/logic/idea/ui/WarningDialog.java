/*
 * Shows a collection of messages in a WarningsPanel inside a dialog whose only button is OK. The
 * panel is created before init() because DialogWrapper.init calls createCenterPanel, which returns
 * that panel's component. The title is set after init.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Simple dialog to show runtime messages
 */
public class WarningDialog extends DialogWrapper {
    WarningsPanel panelWarnings;
    
    public WarningDialog(Project project, Collection items, String title) {
        super(project, true);
        panelWarnings = new WarningsPanel(items);
        init();
        setTitle(title);
        getContentPane().revalidate();
        getContentPane().repaint();
    }

    @Override
    protected @NotNull Action[] createActions() {
        return new Action[] {getOKAction()};
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return panelWarnings.getComponent();
    }

    @Override
    protected JComponent createCenterPanel() {
        return panelWarnings.getComponent();
    }
}
