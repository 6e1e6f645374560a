/*
 * Text field paired with a square search-icon button that opens a dialog to edit the field's
 * value. The dialog class and its constructor arguments are stored at construction. Each button
 * press builds a new dialog by reflection, seeds it with getData, and writes its result back
 * through setData only when the user confirms. Subclasses decide how getData and setData convert
 * between text and objects, using writeAsString for the text side.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.galsazo.lmformulaengine.Util;

public abstract class FormDialogPopupComponent extends FormJBTextField {
    private static final Logger log = Logger.getInstance(FormDialogPopupComponent.class);
    private static int PREFFERRED_WIDTH = 180;

    private JButton actionButton;
    private Class nestedDialogClass;

    private Object[] constructorArgs;


    public FormDialogPopupComponent(final String name, final Class nestedDialog, final Object... args ) {
        setName(name);
        constructorArgs = args;
        nestedDialogClass = nestedDialog;

        // Width is fixed at PREFFERRED_WIDTH while the height stays at the field's minimum height.
        setPreferredSize(new Dimension( PREFFERRED_WIDTH, getMinimumSize().height));

        actionButton = new JButton(AllIcons.Actions.Find);
        int buttonHeight = actionButton.getPreferredSize().height;
        // The button is made square by using its own preferred height for both sides.
        actionButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
        actionButton.addActionListener(new DialogActionAdapter());
    }

    public static String writeAsString(final Object obj) {
        try {
            // A null object becomes an empty string, while a serialization failure is logged and
            // returns null.
            return obj == null ? "" : Util.getObjectMapper().writeValueAsString(obj);
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }

    @Override
    public void setEnabled(boolean b) {
        // Keeps the helper button's enabled state in step with the field, so a disabled field
        // cannot open the dialog.
        super.setEnabled(b);
        actionButton.setEnabled(b);
    }

    @Override
    public JComponent getHelperComponent() {
        return actionButton;
    }

    class DialogActionAdapter implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            openDialog();
        }

        private void openDialog() {
            try {
                // Only the first declared constructor is used, so its parameters must match
                // constructorArgs. The class must also be a VariableLineDialog for the cast.
                // Reflection failures are logged and no dialog is shown.
                final Constructor<?> constructor = nestedDialogClass.getDeclaredConstructors()[0];
                final VariableLineDialog dialog = (VariableLineDialog) constructor.newInstance(constructorArgs);
                dialog.setData(getData());
                if (dialog.showAndGet()) {
                    setData(dialog.getData());
                }
            } catch ( InstantiationException | InvocationTargetException | IllegalAccessException e ) {
                log.error( e );
            }
        }
    }
}
