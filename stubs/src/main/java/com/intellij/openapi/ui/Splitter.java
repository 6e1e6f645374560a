// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.Splitter, a two-part panel over a JSplitPane.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class Splitter extends JPanel {
    protected final JSplitPane split;
    private float proportion;
    private JComponent first;
    private JComponent second;

    public Splitter() { this(false, 0.5f); }

    public Splitter(boolean vertical) { this(vertical, 0.5f); }

    public Splitter(boolean vertical, float proportion) {
        super(new BorderLayout());
        split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        split.setResizeWeight(proportion);
        split.setBorder(null);
        this.proportion = proportion;
        add(split, BorderLayout.CENTER);
        split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
            int size = split.getOrientation() == JSplitPane.VERTICAL_SPLIT ? split.getHeight() : split.getWidth();
            if (size > 0 && shown(first) && shown(second)) this.proportion = (float) split.getDividerLocation() / size;
            proportionChanged();
        });
    }

    protected void proportionChanged() { }

    private static boolean shown(JComponent c) { return c != null && c.isVisible(); }

    /** A part that becomes visible again gets its share: the divider goes back to the proportion. */
    private final ComponentAdapter placeDivider = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) { split.setDividerLocation((double) proportion); }
    };

    /** The splitter lays out its own two parts; a layout set from outside (GUI designer code) is ignored. */
    @Override
    public void setLayout(java.awt.LayoutManager mgr) {
        if (getLayout() == null) super.setLayout(mgr);
    }

    public JComponent getFirstComponent() { return first; }

    public void setFirstComponent(JComponent component) {
        first = component;
        // A null component throws a NullPointerException here, while the platform's Splitter
        // accepts null to empty that side.
        component.addComponentListener(placeDivider);
        split.setLeftComponent(component);
    }

    public JComponent getSecondComponent() { return second; }

    public void setSecondComponent(JComponent component) {
        second = component;
        // As with the first side, a null component throws here.
        component.addComponentListener(placeDivider);
        split.setRightComponent(component);
    }

    public float getProportion() { return proportion; }

    public void setProportion(float proportion) {
        this.proportion = proportion;
        split.setResizeWeight(proportion);
        if (split.getWidth() > 0 || split.getHeight() > 0) split.setDividerLocation((double) proportion);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        javax.swing.SwingUtilities.invokeLater(() -> split.setDividerLocation((double) proportion));
    }
}
