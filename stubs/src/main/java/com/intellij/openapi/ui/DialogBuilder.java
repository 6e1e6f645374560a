// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.DialogBuilder, a DialogWrapper put together from a
// centre panel, a title and OK / Cancel actions.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class DialogBuilder implements Disposable {
    private JComponent centerPanel;
    private String title;
    private final List<Action> actions = new ArrayList<>();
    private Dialog dialog;

    public interface CustomizableAction {
        void setText(String text);
    }

    /**
     * The parent is ignored, where the platform uses it as the dialog's parent.
     */
    public DialogBuilder(Component parent) { }

    public DialogBuilder() { }

    public void setCenterPanel(JComponent panel) { centerPanel = panel; }

    public void setTitle(String title) { this.title = title; }

    public void removeAllActions() { actions.clear(); }

    private CustomizableAction add(String text, int exitCode) {
        Action a = new AbstractAction(text) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) dialog.close(exitCode);
            }
        };
        actions.add(a);
        return newText -> a.putValue(Action.NAME, newText);
    }

    public CustomizableAction addOkAction() { return add("OK", DialogWrapper.OK_EXIT_CODE); }

    public CustomizableAction addCancelAction() { return add("Cancel", DialogWrapper.CANCEL_EXIT_CODE); }

    public int show() {
        if (actions.isEmpty()) {
            addOkAction();
            addCancelAction();
        }
        dialog = new Dialog();
        dialog.show();
        return dialog.getExitCode();
    }

    public boolean showAndGet() { return show() == DialogWrapper.OK_EXIT_CODE; }

    @Override
    public void dispose() {
        if (dialog != null) dialog.disposeIfNeeded();
    }

    private final class Dialog extends DialogWrapper {
        Dialog() {
            super(false);
            setTitle(title);
            init();
        }

        @Override
        protected JComponent createCenterPanel() { return centerPanel; }

        @Override
        protected Action[] createActions() { return actions.toArray(new Action[0]); }
    }
}
