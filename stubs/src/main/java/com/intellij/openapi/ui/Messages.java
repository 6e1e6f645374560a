// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.Messages, as JOptionPanes. Without a screen (tests)
// the message is printed and the default answer (OK, the initial input) returned, as the platform's test dialogs do.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import standin.ide.Host;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

public class Messages {
    public static final int OK = 0;
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    public static Icon getErrorIcon() { return UIManager.getIcon("OptionPane.errorIcon"); }
    public static Icon getWarningIcon() { return UIManager.getIcon("OptionPane.warningIcon"); }
    public static Icon getQuestionIcon() { return UIManager.getIcon("OptionPane.questionIcon"); }
    public static Icon getInformationIcon() { return UIManager.getIcon("OptionPane.informationIcon"); }

    private static boolean headless(String title, String message) {
        if (!GraphicsEnvironment.isHeadless()) return false;
        System.out.println("[" + title + "] " + message);
        return true;
    }

    private static Component parent(Component c) { return c != null ? c : Host.frame(); }

    /**
     * The project is ignored here and the dialog goes on the host frame, while the platform
     * parents the dialog to the project's window.
     */
    public static void showErrorDialog(Project project, String message, String title) { showErrorDialog(message, title); }

    public static void showErrorDialog(String message, String title) {
        if (headless(title, message)) return;
        JOptionPane.showMessageDialog(parent(null), message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(Component component, String message, String title) {
        if (headless(title, message)) return;
        JOptionPane.showMessageDialog(parent(component), message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title) { showMessageDialog((Component) null, message, title, getInformationIcon()); }

    public static void showWarningDialog(String message, String title) { showMessageDialog((Component) null, message, title, getWarningIcon()); }

    public static void showMessageDialog(Component parent, String message, String title, Icon icon) {
        if (headless(title, message)) return;
        JOptionPane.showMessageDialog(parent(parent), message, title, JOptionPane.PLAIN_MESSAGE, icon);
    }

    public static void showMessageDialog(Project project, String message, String title, Icon icon) { showMessageDialog((Component) null, message, title, icon); }

    private static int options(Component parent, String message, String title, String yes, String no, Icon icon) {
        if (headless(title, message)) return OK;
        Object[] options = {yes, no};
        int r = JOptionPane.showOptionDialog(parent(parent), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                icon, options, options[0]);
        return r == 0 ? YES : r == 1 ? NO : CANCEL;
    }

    public static int showConfirmationDialog(JComponent parent, String message, String title, String yesText, String noText) {
        return options(parent, message, title, yesText, noText, getQuestionIcon());
    }

    public static int showYesNoDialog(String message, String title, Icon icon) { return options(null, message, title, "Yes", "No", icon); }

    public static int showOkCancelDialog(Component parent, String message, String title, String okText, String cancelText, Icon icon) {
        int r = options(parent, message, title, okText, cancelText, icon);
        return r == YES ? OK : CANCEL;
    }

    public static int showOkCancelDialog(String message, String title, Icon icon) { return showOkCancelDialog(null, message, title, "OK", "Cancel", icon); }

    /** OK + 1 when the box is ticked, CANCEL when cancelled. */
    public static int showCheckboxOkCancelDialog(String message, String title, String checkboxText, boolean checked,
                                                 int defaultOptionIndex, int focusedOptionIndex, Icon icon) {
        // This stub ignores defaultOptionIndex and focusedOptionIndex, while the platform uses
        // them to pick the default and the focused button.
        if (headless(title, message)) return checked ? OK + 1 : OK;
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel(message), BorderLayout.CENTER);
        JCheckBox box = new JCheckBox(checkboxText, checked);
        panel.add(box, BorderLayout.SOUTH);
        int r = JOptionPane.showConfirmDialog(parent(null), panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, icon);
        if (r != JOptionPane.OK_OPTION) return CANCEL;
        return box.isSelected() ? OK + 1 : OK;
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return showInputDialog(project, message, title, icon, null, null, null);
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
                                         InputValidator validator, TextRange selection) {
        if (headless(title, message)) return initialValue;
        JTextField field = new JTextField(initialValue == null ? "" : initialValue, 30);
        if (selection != null && initialValue != null) {
            field.select(selection.getStartOffset(), Math.min(selection.getEndOffset(), initialValue.length()));
        }
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        // A value the validator rejects shows the dialog again here, while the platform's dialog
        // stays open and keeps OK disabled while checkInput returns false.
        while (true) {
            int r = JOptionPane.showConfirmDialog(parent(null), panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
            if (r != JOptionPane.OK_OPTION) return null;
            String value = field.getText();
            if (validator == null || (validator.checkInput(value) && validator.canClose(value))) return value;
        }
    }
}
