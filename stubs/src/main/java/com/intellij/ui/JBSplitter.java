// Stand-in of the IntelliJ Platform API: com.intellij.ui.JBSplitter: a splitter whose proportion is kept in PropertiesComponent under a key.
package com.intellij.ui;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.ui.Splitter;

public class JBSplitter extends Splitter {
    private String proportionKey;

    public JBSplitter() { }

    public JBSplitter(float proportion) { super(false, proportion); }

    public JBSplitter(boolean vertical, float proportion) { super(vertical, proportion); }

    public void setAndLoadSplitterProportionKey(String key) {
        proportionKey = key;
        String saved = PropertiesComponent.getInstance().getValue(key);
        if (saved != null) {
            try {
                setProportion(Float.parseFloat(saved));
            } catch (NumberFormatException ignored) {
                // a broken value leaves the proportion as it is
            }
        }
    }

    @Override
    protected void proportionChanged() {
        if (proportionKey != null && isShowing()) PropertiesComponent.getInstance().setValue(proportionKey, String.valueOf(getProportion()));
    }
}
