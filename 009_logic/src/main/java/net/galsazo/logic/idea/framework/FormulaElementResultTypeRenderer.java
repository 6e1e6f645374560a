/*
 * Debugger renderer for FormulaElementResult values: the label comes from evaluating an expression
 * on the object in the debugged process, and an icon is added for local sessions.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.evaluation.CodeFragmentKind;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.engine.evaluation.TextWithImportsImpl;
import com.intellij.debugger.impl.DebuggerUtilsImpl;
import com.intellij.debugger.settings.NodeRendererSettings;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.intellij.debugger.ui.tree.render.CompoundReferenceRenderer;
import com.intellij.debugger.ui.tree.render.DescriptorLabelListener;
import com.intellij.debugger.ui.tree.render.LabelRenderer;
import com.intellij.openapi.util.registry.Registry;

import javax.swing.Icon;

import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.idea.ui.renderer.TestResultsIconRenderer;

public class FormulaElementResultTypeRenderer extends CompoundReferenceRenderer {
    public FormulaElementResultTypeRenderer() {
        // The label expression runs against the FormulaElementResult instance, so an element named
        // price with result 10 shows as price = 10. setEnabled switches the renderer on.
        super(NodeRendererSettings.getInstance(), FormulaElementResult.class.getCanonicalName(), new LabelRenderer(), null);
        setClassName(FormulaElementResult.class.getCanonicalName());
        ((LabelRenderer)getLabelRenderer()).setLabelExpression(
                new TextWithImportsImpl(
                        CodeFragmentKind.EXPRESSION,
                        "getElementName() + \" = \" + getElementResult()"
                )
        );
        setEnabled(true);
    }

    @Override
    public Icon calcValueIcon(ValueDescriptor descriptor, EvaluationContext evaluationContext, DescriptorLabelListener listener) {
        final DebugProcessImpl debugProcess = ((EvaluationContextImpl) evaluationContext).getDebugProcess();
        // Icons are resolved only when the auto-fetch-icons registry flag is on and the debug
        // process is not remote. Otherwise null leaves the node without an icon. The cast assumes
        // an EvaluationContextImpl is passed in.
        return Registry.is("debugger.auto.fetch.icons") && !DebuggerUtilsImpl.isRemote(debugProcess)
                ? TestResultsIconRenderer.resolveIcon(false)
                : null;
    }
}
