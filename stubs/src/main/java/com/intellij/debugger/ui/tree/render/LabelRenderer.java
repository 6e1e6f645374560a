// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.LabelRenderer.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.engine.evaluation.TextWithImports;

public class LabelRenderer extends ReferenceRenderer implements ValueLabelRenderer {
    private TextWithImports labelExpression;

    public TextWithImports getLabelExpression() { return labelExpression; }

    public void setLabelExpression(TextWithImports expression) { labelExpression = expression; }
}
