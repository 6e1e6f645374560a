/*
 * Pricing variant of AbstractFormula: its elements are PricingFormulaElement wrappers, its nature
 * text is read through FormulaNature, and its descriptor is the TransformCalculationLogic constant
 * that createLogic also uses to build it.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PricingFormula extends AbstractFormula {
    public PricingFormula() {
        super();
    }

    public PricingFormula(ObjectNode element) {
        super(element);
    }

    @Override
    public AbstractFormulaElement createElement() {
        return new PricingFormulaElement();
    }

    @Override
    public AbstractFormulaElement createElement(Map value) {
        return new PricingFormulaElement(value);
    }


    @Override
    public final boolean isPricingLogic() {
        return true;
    }

    @Override
    public final boolean isWorkflowLogic() {
        return false;
    }


    /**
     * True only when the nature text maps to FormulaNature.LIBRARY; a missing or unknown nature
     * gives false because equals is called on the constant.
     */
    public final boolean isGroovyLogic() {
        return FormulaNature.LIBRARY.equals(getFormulaNatureObject());
    }

    @Override
    public IFormulaNature getFormulaNatureObject() {
        // Converts the stored formulaNature string on every call; nothing is cached.
        return FormulaNature.getViaDBValue(getFormulaNature());
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return TransformCalculationLogic.DESCRIPTOR;
    }

}
