/*
 * Builds a left-aligned row of toggle buttons, one for each ElementCombinationType in enum order,
 * each showing the icon that LogicManagerUtil returns for that type's file extension. All buttons
 * share one ButtonGroup, so at most one is selected at a time. The child index of each button
 * equals its type's index in combinationTypes, and setEnabled, setSelected and getSelected all
 * depend on that match. Each button paints itself with the IDE's action-button look and shows the
 * pushed state while it is selected.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.openapi.actionSystem.ActionButtonComponent;
import com.intellij.openapi.actionSystem.impl.IdeaActionButtonLook;
import com.intellij.openapi.util.IconLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class CombinationTypePanel extends JPanel {

    /**
     * The order must match the order in which buttons are added, because index i addresses both
     * this array and getComponent(i).
     */
    ElementCombinationType[] combinationTypes;

    public CombinationTypePanel() {
        // Zero horizontal and vertical gaps make the buttons sit flush against each other.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        combinationTypes = ElementCombinationType.values();

        // Selecting one button in the group deselects the others. No button starts selected, so
        // getSelected returns null until the user or setSelected picks one.
        ButtonGroup group = new ButtonGroup();

        for (ElementCombinationType combinationType : combinationTypes) {
            String fileExtension = combinationType.getFileExtension();

            Icon icon = LogicManagerUtil.getIconForFileExtension(fileExtension);
            ToggleIconButton button = new ToggleIconButton(icon, fileExtension + " element");

            add(button);
            group.add(button);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This assumes the buttons are the panel's first children and appear in combinationTypes
        // order.
        for (int i = 0; i< combinationTypes.length; i++) {
            getComponent(i).setEnabled(enabled);
        }
    }

    /**
     * The match is on the enum constant name, not the file extension. A name that matches no type
     * leaves the current selection as it is.
     */
    public void setSelected(String combinationType) {
        for (int i = 0; i< combinationTypes.length; i++) {
            if (combinationTypes[i].name().equals(combinationType)) {
                ToggleIconButton btn = (ToggleIconButton)getComponent(i);
                if (!btn.isSelected()) {
                    btn.setSelected(true);
                }
            }
        }
    }

    /**
     * This returns the type at the same index as the first selected button, or null when none is
     * selected.
     */
    public ElementCombinationType getSelected() {
        for (int i = 0; i< combinationTypes.length; i++) {
            if (((ToggleIconButton)getComponent(i)).isSelected()) {
                return combinationTypes[i];
            }
        }
        return null;
    }

    /**
     * The state field mirrors selection as PUSHED or NORMAL and is handed to the look for
     * background and border painting.
     */
    private class ToggleIconButton extends JToggleButton implements ActionButtonComponent {
        private IdeaActionButtonLook look = new IdeaActionButtonLook();
        int state = ActionButtonComponent.NORMAL;

        ToggleIconButton(Icon icon, String toolTipText) {
            super(icon);
            setToolTipText(toolTipText);
            // Because the button is not focusable, clicking it does not take keyboard focus.
            setFocusable(false);
            setPreferredSize(new Dimension(30, 30));

            // The greyed icon is the one paint draws while the button is disabled.
            setDisabledIcon(IconLoader.getDisabledIcon(icon));

            // The listener runs on every selection change, including deselection caused by the
            // group, so state stays in step.
            addItemListener(e -> setState());
        }

        @Override
        public void paint(Graphics g) {
            // Overriding paint replaces the default toggle rendering: background, then icon, then
            // border.
            look.paintBackground(g, this, state);

            look.paintIcon(g, this, isEnabled() ? getIcon() : getDisabledIcon());
            look.paintBorder(g, this, state);
        }

        @Override
        public int getPopState() {
            return state;
        }

        /**
         * The button repaints only when selection actually moved state between NORMAL and PUSHED.
         */
        public void setState() {
            int oldState = state;
            state = isSelected() ? ActionButtonComponent.PUSHED : ActionButtonComponent.NORMAL;

            if (oldState != state) {
                repaint();
            }
        }
    }
}
