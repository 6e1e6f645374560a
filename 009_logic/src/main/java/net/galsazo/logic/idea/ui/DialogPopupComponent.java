/*
 * A text field with a search button that opens a nested dialog chosen by class name. Pressing the
 * button builds the dialog reflectively from constructorArgs, seeds it with the field's text
 * through setContent, and on OK writes getResult back into the field. $$$setupUI$$$ must run
 * before the constructor touches textField or actionButton.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogPopupComponent extends JPanel {

    private static final Logger log = Logger.getInstance(DialogPopupComponent.class);

    private JTextField textField;
    private JButton actionButton;
    private JPanel mainPanel;
    private String nestedDialogClassName;
    private Object[] constructorArgs;

    public DialogPopupComponent(String name, String text, String nestedDialog, Object ... args) {
        // Must come first, because setName and setText below write to textField, which is created
        // here.
        $$$setupUI$$$();
        this.setName(name);
        this.setText(text);
        actionButton.setHorizontalAlignment(SwingConstants.CENTER);
        actionButton.addActionListener(new DialogActionAdapter());
        nestedDialogClassName = nestedDialog;
        constructorArgs = args;
    }

    /**
     * Names the inner text field rather than this panel.
     */
    @Override
    public void setName(String name) {
        textField.setName(name);
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * The controls live in mainPanel, which is never added to this panel, so callers place
     * getMainPanel() in their layout.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JTextField getComponent() {
        return textField;
    }

    class DialogActionAdapter implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            openDialog();
        }

        private void openDialog() {
            try {
                // getDeclaredConstructors returns no particular order, so the choice is fixed only
                // when the nested class declares one constructor; constructorArgs must match its
                // parameters in order.
                Constructor<?> constructor =  Class.forName(nestedDialogClassName).getDeclaredConstructors()[0];
                VariableLineDialog dialog = (VariableLineDialog) constructor.newInstance(constructorArgs);
                dialog.setContent(textField.getText());
                // showAndGet returns true on OK; on cancel the field keeps its text.
                boolean result = dialog.showAndGet();
                if (result) {
                    textField.setText(dialog.getResult());
                }
            } catch(InstantiationException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
                log.error(e);
            }
        }
    }


    private void $$$setupUI$$$() {
        javax.swing.JPanel panel1 = new javax.swing.JPanel();
        mainPanel = panel1;
        panel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        javax.swing.JTextField textField1 = new javax.swing.JTextField();
        textField = textField1;
        // The field is 150x24 and the button a fixed 27x24, laid out left to right with no gaps.
        textField1.setPreferredSize(new java.awt.Dimension(150, 24));
        panel1.add(textField1);
        javax.swing.JButton button1 = new javax.swing.JButton();
        actionButton = button1;
        button1.setHideActionText(true);
        // The icon is loaded from the classpath resource /actions/find.png.
        button1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/actions/find.png")));
        button1.setMaximumSize(new java.awt.Dimension(27, 24));
        button1.setMinimumSize(new java.awt.Dimension(27, 24));
        button1.setPreferredSize(new java.awt.Dimension(27, 24));
        panel1.add(button1);
    }

    /** @noinspection ALL */
    public javax.swing.JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
