// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.Presentation: text, description, icon, enabled and visible state of an action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Presentation implements Cloneable {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String text;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;

    public String getText() { return text; }
    public void setText(String text) { String old = this.text; this.text = text; changes.firePropertyChange("text", old, text); }
    public String getDescription() { return description; }
    /**
     * Fires no property change, unlike the other setters here and unlike the platform, whose
     * description setter notifies listeners.
     */
    public void setDescription(String description) { this.description = description; }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon icon) { Icon old = this.icon; this.icon = icon; changes.firePropertyChange("icon", old, icon); }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { boolean old = this.enabled; this.enabled = enabled; changes.firePropertyChange("enabled", old, enabled); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { boolean old = this.visible; this.visible = visible; changes.firePropertyChange("visible", old, visible); }
    public void setEnabledAndVisible(boolean value) { setEnabled(value); setVisible(value); }
    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }

    public void copyFrom(Presentation p) {
        setText(p.text);
        setDescription(p.description);
        setIcon(p.icon);
        setEnabled(p.enabled);
        setVisible(p.visible);
    }

    @Override
    public Presentation clone() {
        Presentation p = new Presentation();
        p.copyFrom(this);
        return p;
    }
}
