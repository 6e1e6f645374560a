/*
 * Models a formula as a map of its fields whose elements list holds typed element objects, with
 * factories that pick the concrete class from a type descriptor. Data arrives as a Jackson node:
 * fromObjectNode converts it to the chosen subclass, then convertElements replaces each raw
 * element entry with the subclass's element type. The other element methods see typed objects only
 * after that step. createVirtualLogic builds an in-memory formula with a single function element
 * for test runs. setElements, addElement, the iterator and the name lookups all work on the one
 * elements list kept in the map.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement>{

    public static final String LOGIC_NAME   = "StudioEvaluator";
    public static final String ELEMENT_DEBUG  = "result";

    public AbstractFormula() {
        // Starts each instance with an empty list so addElement can append without a prior
        // setElements.
        setListValue("elements",new ArrayList<>());
    }

    public static <T extends AbstractFormula>  T fromObjectNode(ObjectNode node, Class<T> clazz) {
        // convertElements must follow fromObject, because Jackson fills elements with plain maps
        // rather than element objects.
        T logic = fromObject(node, clazz);
        logic.convertElements();
        return logic;
    }

    public static AbstractFormula createLogic(ObjectNode node, TypeDescriptor objectType, Path modulePath){
        AbstractFormula logic;
        // Descriptors are compared by identity, so only the two shared DESCRIPTOR instances are
        // accepted; any other descriptor throws.
        if (objectType == TransformCalculationLogic.DESCRIPTOR) {
            logic = AbstractFormula.fromObjectNode(node, PricingFormula.class);
        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
            logic = AbstractFormula.fromObjectNode(node, WorkflowFormula.class);
        } else {
            throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
        }
        // Resolves the folder from the fsId inside the node's __PROC entry against modulePath;
        // nothing is set if either is null.
        logic.setDirPathBasedOnFsId(modulePath);
        return logic;
    }

    /**
     * Get ObjectHolder type descriptor
     *
     * @return A type descriptor
     */
    public TypeDescriptor getTypeDescriptor() {
        // Chosen by runtime class rather than by the folder the object was read from, as the
        // inherited version does. A subclass other than these two throws.
        if (this instanceof PricingFormula) {
            return TransformCalculationLogic.DESCRIPTOR;
        }
        if (this instanceof WorkflowFormula) {
            return TransformWorkflowFormula.DESCRIPTOR;
        }
        throw new IllegalArgumentException("Cannot get TypeDescriptor for " + getUniqueName());
    }

    public static AbstractFormula createLogic(TypeDescriptor objectType){
        if (objectType == TransformCalculationLogic.DESCRIPTOR) {
            return new PricingFormula();
        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
            return new WorkflowFormula();
        } else {
            throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
        }
    }

    public static AbstractFormula createVirtualLogic(TypeDescriptor objectType){
        AbstractFormula virtualLogic  = createLogic(objectType);
        // The virtual formula gets the fixed name StudioEvaluator and one element named result
        // with the FUNCTION combination type, which TestExecute then fills with the expression and
        // timeout.
        virtualLogic.setUniqueName(LOGIC_NAME);
        AbstractFormulaElement element = virtualLogic.createElement();
        element.setElementName(ELEMENT_DEBUG);
        element.setCombinationType(ElementCombinationType.FUNCTION.name());
        virtualLogic.addElement(element);

        return virtualLogic;
    }

    public AbstractFormulaElement getElementByName(String elementName) {
        if (elementName == null) {
            return null;
        }
        // Linear scan that returns the first element whose name matches, or null for a null name
        // or no match.
        Iterator<AbstractFormulaElement> it = getElementsIterator();
        while (it.hasNext()) {
            AbstractFormulaElement element = it.next();
            if (elementName.equals(element.getElementName())) {
                return element;
            }
        }

        return null;
    }

    public int getElementIndexByName(String elementName) {
        if (elementName == null) {
            return -1;
        }
        Iterator<AbstractFormulaElement> it = getElementsIterator();
        // Counts positions in list order: with elements a, b, c, a lookup of c returns 2 and a
        // lookup of d returns -1.
        int i = 0;
        while (it.hasNext()) {
            AbstractFormulaElement element = it.next();
            if (elementName.equals(element.getElementName())) {
                return i;
            }
            i++;
        }

        return -1;
    }

    @Override
    public Iterator<AbstractFormulaElement> iterator() {
        List<AbstractFormulaElement> elements = getElements();
        // setElements(null) removes the elements key, so this falls back to an empty iterator
        // instead of failing.
        return elements == null ? new ArrayList<AbstractFormulaElement>().iterator() : elements.iterator();
    }

    public Iterator<AbstractFormulaElement> getElementsIterator() {
        return this.iterator();
    }

    protected void convertElements() {
        List<BaseMap> elements = getListValue("elements");
        // Leaves the formula as it is when the node had no elements key.
        if (elements != null) {
            setElements(
                elements.stream()
                    .map(element -> createElement(element))
                    .collect(Collectors.toList())
            );
        }
    }

    public void setElements(List<AbstractFormulaElement> elements){
        setListValue("elements", elements);
    }

    public void addElement(AbstractFormulaElement element){
        // Appends to the live list stored in the map; a formula whose elements were set to null
        // has no list to add to.
        getElements().add(element);
    }

    public abstract AbstractFormulaElement createElement();

    public abstract AbstractFormulaElement createElement(BaseMap element);

    public abstract boolean isPricingLogic();

    public abstract boolean isWorkflowLogic();

    public boolean isHeaderLogic() {
        IFormulaNature nature = getFormulaNatureObject();
        // True for exactly five header natures. A null or any other nature yields false.
        return FormulaNature.QUOTE_HEADER.equals(nature) ||
                FormulaNature.CONTRACT_HEADER.equals(nature) ||
                FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature) ||
                FormulaNature.CO_HEADER.equals(nature)||
                FormulaNature.COMPENSATION_HEADER.equals(nature);
    }


    //Getters and Setters
    //---------------------------------------------------------------------------------
    public String getUniqueName() {
        return getStringValue("uniqueName");
    }

    public void setUniqueName(String uniqueName) {
        setStringValue("uniqueName", uniqueName);
    }

    public String getLabel() {
        return getStringValue("label");
    }

    public void setLabel(String label) {
        setStringValue("label", label);
    }

    public List<AbstractFormulaElement> getElements() {
        return getListValue("elements");
    }

    public String getValidAfter() {
        return getStringValue("validAfter");
    }

    public void setValidAfter(String validAfter) {
        setStringValue("validAfter", validAfter);
    }

    public String getStatus() {
        return getStringValue("status");
    }

    public void setStatus(String status) {
        setStringValue("status", status);
    }

    public Long getVersion() {
        return getLongValue("version");
    }

    public void setVersion(Long version) {
        setLongValue("version", version);
    }

    public String getTypedId() {
        return getStringValue("typedId");
    }

    public void setTypedId(String typedId) {
        setStringValue("typedId", typedId);
    }

    public String getSimulationSet() {
        return getStringValue("simulationSet");
    }

    public void setSimulationSet(String simulationSet) {
        setStringValue("simulationSet", simulationSet);
    }

    public String getFormulaType() {
        return getStringValue("formulaType");
    }

    public void setFormulaType(String formulaType) {
        setStringValue("formulaType", formulaType);
    }

    public String getFormulaNature() {
        return getStringValue("formulaNature");
    }

    public String getUserGroupEdit() {
        return getStringValue("userGroupEdit");
    }

    public void setUserGroupEdit(String userGroupEdit) {
        setStringValue("userGroupEdit", userGroupEdit);
    }

    public String getUserGroupViewDetails() {
        return getStringValue("userGroupViewDetails");
    }

    public void setUserGroupViewDetails(String userGroupViewDetails) {
        setStringValue("userGroupViewDetails", userGroupViewDetails);
    }

    public void setFormulaNature(String formulaNature) {
        setStringValue("formulaNature", formulaNature);
    }

    /**
     * Marked JsonIgnore so Jackson does not treat this derived value as a property.
     */
    @JsonIgnore
    public abstract IFormulaNature getFormulaNatureObject();
}
