// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.AnAction.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.PossiblyDumbAware;
import standin.ide.ActionManagerImpl;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;

public abstract class AnAction implements PossiblyDumbAware {
    public static final AnAction[] EMPTY_ARRAY = new AnAction[0];
    private final Presentation templatePresentation = new Presentation();
    private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

    public AnAction() { }

    public AnAction(String text) { this(text, null, null); }

    public AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) { }

    public boolean displayTextInToolbar() { return false; }

    public final Presentation getTemplatePresentation() { return templatePresentation; }

    public ShortcutSet getShortcutSet() { return shortcutSet; }

    public void setShortcutSet(ShortcutSet shortcutSet) { this.shortcutSet = shortcutSet; }

    /** Runs this action when one of the shortcuts is pressed in the component (or a component inside it). */
    public void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
        this.shortcutSet = shortcutSet;
        if (component == null) return;
        for (Shortcut s : shortcutSet.getShortcuts()) {
            if (!(s instanceof KeyboardShortcut)) continue;
            // Only the first keystroke is bound here, so a two-keystroke shortcut fires on its
            // first key alone, where the platform waits for the second keystroke.
            KeyStroke stroke = ((KeyboardShortcut) s).getFirstKeyStroke();
            String key = "action:" + System.identityHashCode(this) + ":" + stroke;
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, key);
            component.getActionMap().put(key, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent ev) { ActionManagerImpl.perform(AnAction.this, component, ActionPlaces.UNKNOWN, null); }
            });
        }
    }

    @Override
    public String toString() { return String.valueOf(templatePresentation.getText()); }
}
