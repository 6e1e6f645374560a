// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.PresentationData.
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;

import javax.swing.Icon;

public class PresentationData implements ItemPresentation, Cloneable {
    private Icon icon;
    private String presentableText;
    private String locationString;
    private String tooltip;

    public PresentationData() { }

    public PresentationData(String presentableText, String locationString, Icon icon) {
        this.presentableText = presentableText;
        this.locationString = locationString;
        this.icon = icon;
    }

    @Override public Icon getIcon(boolean open) { return icon; }
    public void setIcon(Icon icon) { this.icon = icon; }
    @Override public String getPresentableText() { return presentableText; }
    public void setPresentableText(String text) { presentableText = text; }
    @Override public String getLocationString() { return locationString; }
    public void setLocationString(String location) { locationString = location; }
    public String getTooltip() { return tooltip; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
}
