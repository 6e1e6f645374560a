/*
 * Formula subclass for calculation logic. Its elements are PricingFormulaElement objects, and its
 * nature is derived from the stored database value.
 */
package net.galsazo.logic.core.model;

import java.util.List;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.restapiclient.model.BaseMap;

public class PricingFormula extends AbstractFormula<PricingFormulaElement> {

    @Override
    public PricingFormulaElement createElement(){
        return new PricingFormulaElement();
    }

    @Override
    public PricingFormulaElement createElement(BaseMap element){
        // Jackson converts each raw element map into the typed element; fromObjectNode relies on
        // this through convertElements.
        return fromObject(element, PricingFormulaElement.class);
    }

    @Override
    public final boolean isPricingLogic(){
        return true;
    }

    @Override
    public final boolean isWorkflowLogic(){
        return false;
    }

    public final boolean isGroovyLibrary(){
        return FormulaNature.LIBRARY.equals(getFormulaNatureObject());
    }

    @Override
    public IFormulaNature getFormulaNatureObject(){
        // Looks up the nature from the formulaNature database value that setFormulaNature writes.
        return FormulaNature.getViaDBValue(getFormulaNature());
    }

    @SuppressWarnings("unchecked")
    public List<BaseMap> getInputDescriptors() {
        return getListValue("inputDescriptors");
    }

    public void setInputDescriptors(List<BaseMap> list) {
        setListValue("inputDescriptors", list);
    }
}
