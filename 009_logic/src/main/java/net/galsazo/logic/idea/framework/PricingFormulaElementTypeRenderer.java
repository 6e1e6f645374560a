/*
 * Customizes how PricingFormulaElement objects appear in the debugger's variable tree. The
 * constructor binds the renderer to that class and sets a label expression that the debugger
 * evaluates on the inspected object. calcValueIcon gives such values the Groovy file icon, but
 * only for local sessions with icon fetching enabled in the registry. The renderer is enabled as
 * soon as it is built.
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

import net.galsazo.logic.core.model.PricingFormulaElement;
import net.galsazo.logic.idea.util.LogicManagerUtil;

/**
 * Overriding default 'toString' representation for PricingFormulaElement in the debugger
 */
public class PricingFormulaElementTypeRenderer extends CompoundReferenceRenderer {

    public PricingFormulaElementTypeRenderer() {
        // The short class name becomes the renderer's name, and a fresh LabelRenderer is passed in
        // so the cast below always finds a LabelRenderer to configure.
        super(NodeRendererSettings.getInstance(), PricingFormulaElement.class.getSimpleName(), new LabelRenderer(), null);

        // Only values of PricingFormulaElement are rendered; the label expression calls the
        // element's own getters, so an element named "Margin" with label "Gross margin" shows as:
        // Margin (Gross margin).
        setClassName(PricingFormulaElement.class.getCanonicalName());
        ((LabelRenderer) this.getLabelRenderer())
                .setLabelExpression(new TextWithImportsImpl(
                        CodeFragmentKind.EXPRESSION,
                        "getElementName() + \" (\" + getElementLabel() + \")\"")
                );

        // Enabled at construction so the custom label is used without the user turning it on in
        // renderer settings.
        this.setEnabled(true);
    }


    @Override
    public Icon calcValueIcon(ValueDescriptor valueDescriptor, EvaluationContext evaluationContext,
                              DescriptorLabelListener listener) {
        // The cast assumes the debugger passes an EvaluationContextImpl; any other implementation
        // would throw ClassCastException here.
        final EvaluationContextImpl evalContext = (EvaluationContextImpl) evaluationContext;
        final DebugProcessImpl debugProcess = evalContext.getDebugProcess();
        // Icons are resolved only when the debugger.auto.fetch.icons registry flag is on and the
        // session is not remote; in every other case no icon is returned.
        if (Registry.is("debugger.auto.fetch.icons") && !DebuggerUtilsImpl.isRemote(debugProcess)) {
            return LogicManagerUtil.getIconForFileExtension("groovy");
        }

        return null;
    }
}
