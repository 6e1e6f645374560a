/*
 * Shows an environment label and a combo of environment names read from a Config. Once registered
 * with a config, the panel rebuilds the combo on every change that config reports. It keeps the
 * previously chosen name if it still exists, otherwise selects the first entry. Action listeners
 * are forwarded to the combo so callers react to selection changes. Clicking the label more than
 * four times shows a popup with an image. setConfig must be called before dispose, which
 * dereferences the config.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.idea.PFXIcons;

/**
 * PFX: Environment combo with label
 */
public class PfxEnvironmentPanel extends JPanel implements ChangeListener, Disposable {
    private transient Config config = null;
    private JPanel mainPanel;
    private JComboBox<String> comboBoxEnv;
    private JLabel labelEnv;

    public PfxEnvironmentPanel() {
        setupUI();

        // Writes into the shared look-and-feel defaults, so the setting applies to combo boxes
        // across the application, not just this one.
        UIManager.getLookAndFeelDefaults().put("ComboBox.noActionOnKeyNavigation", true);

        addListeners();
    }

    public void setConfig(Config config) {
        // Detaches from the previous config so its changes no longer rebuild this combo.
        if (this.config != null) {
            this.config.removeListener(this);
        }
        
        this.config = config;
        // Fills the combo before registering, so it shows data even if the config never fires a
        // change.
        initEnvironments();
        config.addChangeListener(this);
    }

    public void setLabelShort() {
        labelEnv.setText("Env");
    }

    protected void addListeners() {
        labelEnv.addMouseListener(new MouseAdapter() {
            // The count belongs to this one listener, counts every click regardless of timing, and
            // resets after the fifth click triggers the popup.
            int counter = 0;

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);

                counter++;
                if (counter > 4) {
                    showEasterEgg();
                    counter = 0;
                }
            }
        });
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        initEnvironments();
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public DefaultComboBoxModel<String> getModel() {
        // The cast holds because setupUI and initEnvironments only ever install
        // DefaultComboBoxModel.
        return (DefaultComboBoxModel<String>) comboBoxEnv.getModel();
    }

    public void initEnvironments() {
        if (config == null) {
            return;
        }

        String[] environments = config == null ? new String[]{} : config.getEnvironmentsArray();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(environments);
        // Read before the new model is set: a DefaultComboBoxModel built from an array preselects
        // its first element, so reading afterwards would lose the previous choice.
        String previousEnv = (String) getModel().getSelectedItem();

        comboBoxEnv.setModel(model);

        makeSelection(previousEnv);
    }

    private void makeSelection(String previousEnv) {
        if (previousEnv != null) {
            DefaultComboBoxModel<String> model = getModel();
            for (int i = 0; i < model.getSize(); i++) {
                // Matched by name; for example, if "test" was selected and is still present after
                // a config change, it stays selected.
                if (previousEnv.equals(model.getElementAt(i))) {
                    comboBoxEnv.setSelectedIndex(i);
                    return;
                }
            }
        }

        // force env selection, in case there are some
        if (comboBoxEnv.getItemCount() > 0) {
            comboBoxEnv.setSelectedIndex(0);
        } else {
            // With no environments the selection becomes null, so getEnvironment returns null.
            comboBoxEnv.setSelectedItem(null);
        }
    }

    /**
     * These listeners fire on combo selection changes, including the ones makeSelection makes
     * during a rebuild.
     */
    public void addActionListener(ActionListener listener) {
        comboBoxEnv.addActionListener(listener);
    }

    public void removeListener(ActionListener listener) {
        comboBoxEnv.removeActionListener(listener);
    }

    protected void showEasterEgg() {
        // The popup shows only the icon and opens centred on the focused window.
        ComponentPopupBuilder builder = JBPopupFactory.getInstance().createComponentPopupBuilder(new JLabel(PFXIcons.EASTER_EGG), null);
        JBPopup popup = builder.createPopup();
        popup.showInFocusCenter();
    }
    
    public String getEnvironment() {
        return (String) comboBoxEnv.getSelectedItem();
    }

    /**
     * Implements Disposable
     */
    @Override
    public void dispose() {
        // Throws NullPointerException if setConfig was never called.
        config.removeListener(this);
    }

    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        mainPanel.setMinimumSize(new Dimension(120, 30));
        labelEnv = new JLabel();
        labelEnv.setText("Environment:");
        mainPanel.add(labelEnv);
        comboBoxEnv = new JComboBox<String>();
        comboBoxEnv.setModel(new DefaultComboBoxModel<String>());
        mainPanel.add(comboBoxEnv);
        labelEnv.setLabelFor(comboBoxEnv);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
