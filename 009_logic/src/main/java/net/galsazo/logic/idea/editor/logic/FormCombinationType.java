/*
 * Row of icon toggle buttons, one for each ElementCombinationType constant, all in one
 * ButtonGroup, so selecting one deselects the others. A button's position among the panel's
 * children equals its constant's index in `combinationTypes`. setData, getCombinationType and
 * setEnabled depend on that match and so assume the buttons are the panel's only children. The
 * form value is the selected constant's name.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.openapi.actionSystem.ActionButtonComponent;
import com.intellij.openapi.actionSystem.impl.IdeaActionButtonLook;
import com.intellij.openapi.util.IconLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.util.LogicManagerUtil;

@SuppressWarnings("deprecation")
public class FormCombinationType extends JPanel implements FormComponent {

    /**
     * Enum declaration order, which is also the order of the buttons added in the constructor.
     */
    ElementCombinationType[] combinationTypes = ElementCombinationType.values();

    private ButtonGroup group = new ButtonGroup();

    public FormCombinationType() {
        // Left-aligned with no gaps, so the 30-pixel buttons sit edge to edge.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        for (ElementCombinationType combinationType : combinationTypes) {
            String fileExtension = combinationType.getFileExtension();
            Icon icon = LogicManagerUtil.getIconForFileExtension(fileExtension);
            JToggleButton btn = new ToggleIconButton(icon, fileExtension + " element");
            add(btn);
            group.add(btn);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the buttons change; super.setEnabled is not called for the panel itself.
        for (int i = 0; i < this.combinationTypes.length; i++) {
            getComponent(i).setEnabled(enabled);
        }
    }

    @Override
    public void setData(Object combinationType) {
        // Values that are not Strings are ignored and leave the selection as it is.
        if (combinationType instanceof String) {
            setData((String) combinationType);
        }
    }

    public void setData(String combinationType) {
        for (int i = 0; i < this.combinationTypes.length; i++) {
            // A name that matches no constant changes nothing. Selecting through setSelected fires
            // item events but no action events, so data listeners are not notified.
            if (combinationTypes[i].name().equals(combinationType)) {
                ToggleIconButton btn = (ToggleIconButton) this.getComponent(i);
                if (!btn.isSelected()) {
                    btn.setSelected(true);
                }
            }
        }
    }

    @Override
    public void addDataListener(ActionListener listener) {
        Enumeration<AbstractButton> elements = group.getElements();
        while (elements.hasMoreElements()) {
            elements.nextElement().addActionListener(listener);
        }
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        Enumeration<AbstractButton> elements = group.getElements();
        while (elements.hasMoreElements()) {
            elements.nextElement().removeActionListener(listener);
        }
    }

    @Override
    public String getData() {
        // Requires a selected button, because getCombinationType returns null when none is
        // selected.
        return getCombinationType().name();
    }

    public ElementCombinationType getCombinationType() {
        for (int i = 0; i < combinationTypes.length; i++) {
            ToggleIconButton btn = (ToggleIconButton) getComponent(i);
            if (btn.isSelected()) {
                return combinationTypes[i];
            }
        }
        return null;
    }

    /**
     * Toggle button drawn with the IDE's action button look, shown as pushed while it is selected.
     */
    private class ToggleIconButton extends JToggleButton implements ActionButtonComponent {

        private IdeaActionButtonLook look = new IdeaActionButtonLook();

        /**
         * Look state passed to the painter: PUSHED while selected, NORMAL otherwise.
         */
        int state = ActionButtonComponent.NORMAL;

        ToggleIconButton(Icon icon, String toolTipText) {
            super(icon);

            setToolTipText(toolTipText);

            setFocusable(false);
            // The look paints no background when not pushed, so the panel must show through.
            setOpaque(false);
            setPreferredSize(new Dimension(30, 30));

            // Shown by paint() whenever the button is disabled.
            this.setDisabledIcon(IconLoader.getDisabledIcon(icon));

            // The item listener also fires on programmatic selection and on deselection by the
            // group, so the look state follows every change.
            addItemListener(e -> setState());
        }

        @Override
        public void paint(Graphics g) {
            // Replaces the normal toggle painting entirely with the look's background, icon and
            // border.
            look.paintBackground(g, (ActionButtonComponent) this, state);
            look.paintIcon(g, this, isEnabled()?getIcon():getDisabledIcon());
            look.paintBorder(g, this, state);
        }

        public int getPopState() {
            return state;
        }

        public void setState() {
            int oldState = state;
            state = isSelected() ? ActionButtonComponent.PUSHED : ActionButtonComponent.NORMAL;

            // Skips the repaint when the selection change leaves the look state unchanged.
            if (oldState == state) return;

            repaint();
        }
    }
}
