/*
 * Models a formula as a map-backed object that holds named values plus an ordered list of formula
 * elements under the "elements" key. There are two concrete kinds, chosen by type descriptor:
 * PricingFormula for TransformCalculationLogic and WorkflowFormula for TransformWorkflowFormula.
 * Static factories turn a descriptor, optionally with a JSON node, into the matching subclass.
 * When a formula is loaded from a node, the raw element maps are turned into typed elements
 * through the subclass's createElement(BaseMap) before anything else uses them. Lookups by element
 * name walk that list in order, and the remaining accessors read and write single string or long
 * values by key.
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

public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement> {
    /**
     * Unique name given to the formula built by createVirtualLogic.
     */
    public static final String LOGIC_NAME = "StudioEvaluator";
    /**
     * Name of the single element that createVirtualLogic adds.
     */
    public static final String ELEMENT_DEBUG = "result";

    public AbstractFormula() {
        // Starts with an empty, mutable element list so that addElement can append on a formula
        // built with new, as createVirtualLogic does.
        setListValue("elements", new ArrayList<>());
    }

    /**
     * Builds an instance of clazz from the node, then runs convertElements, which swaps each raw
     * map in the element list for an element made by the subclass.
     */
    public static <T extends AbstractFormula> T fromObjectNode(ObjectNode node, Class<T> clazz) {
        T logic = fromObject(node, clazz);
        logic.convertElements();
        return logic;
    }

    /**
     * Picks the subclass by identity comparison with the two descriptor constants, so only those
     * exact instances match, and any other descriptor throws IllegalArgumentException. The module
     * path is applied only after the elements have been converted.
     */
    public static AbstractFormula createLogic(ObjectNode node, TypeDescriptor objectType, Path modulePath) {
        AbstractFormula logic;

        if (objectType == TransformCalculationLogic.DESCRIPTOR) {
            logic = fromObjectNode(node, PricingFormula.class);

        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
            logic = fromObjectNode(node, WorkflowFormula.class);

        } else {
            throw new IllegalArgumentException("Cannot create logic for " + objectType.getName()); //NOSONAR
        }

        logic.setDirPathBasedOnFsId(modulePath);
        return logic;
    }

    /**
     * Inverse of the createLogic mapping: PricingFormula maps to the calculation-logic descriptor
     * and WorkflowFormula to the workflow one, so both mappings must change together when a kind
     * is added.
     */
    public TypeDescriptor getTypeDescriptor() {
        if (this instanceof PricingFormula) {
            return TransformCalculationLogic.DESCRIPTOR;
        } else if (this instanceof WorkflowFormula) {
            return TransformWorkflowFormula.DESCRIPTOR;
        } else {
            throw new IllegalArgumentException("Cannot get TypeDescriptor for " + this.getUniqueName()); //NOSONAR
        }
    }

    /**
     * Uses the same descriptor dispatch as the node-based factory but returns an empty formula,
     * whose element list is the one set by the constructor.
     */
    public static AbstractFormula createLogic(TypeDescriptor objectType) {
        if (objectType == TransformCalculationLogic.DESCRIPTOR) {
            return new PricingFormula();
        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
            return new WorkflowFormula();
        } else {
            throw new IllegalArgumentException("Cannot create logic for " + objectType.getName()); //NOSONAR
        }
    }


    /**
     * Builds an in-memory formula named StudioEvaluator with exactly one element, result, of
     * combination type FUNCTION. The element comes from the subclass's createElement(), so its
     * type matches the formula kind.
     */
    public static AbstractFormula createVirtualLogic(TypeDescriptor objectType) {
        AbstractFormula virtualLogic = createLogic(objectType);
        virtualLogic.setUniqueName(LOGIC_NAME);

        AbstractFormulaElement element = virtualLogic.createElement();
        element.setElementName(ELEMENT_DEBUG);
        element.setCombinationType(ElementCombinationType.FUNCTION.name());
        virtualLogic.addElement(element);

        return virtualLogic;
    }

    /**
     * Scans the list in order and returns the first element whose name equals the argument, so
     * with duplicate names the later ones are never found. A null name or no match returns null.
     */
    public AbstractFormulaElement getElementByName(String elementName) {
        if (elementName == null) {
            return null;
        }

        for (var iterator = getElementsIterator(); iterator.hasNext(); ) {
            AbstractFormulaElement element = iterator.next();
            if (elementName.equals(element.getElementName())) {
                return element;
            }
        }

        return null;
    }

    /**
     * Runs the same scan as getElementByName while counting positions: for elements named a, b, b,
     * asking for b returns 1. A null name or no match returns -1.
     */
    public int getElementIndexByName(String elementName) {
        if (elementName == null) {
            return -1;
        }

        int i = 0;
        for (var iterator = getElementsIterator(); iterator.hasNext(); i++) {
            AbstractFormulaElement element = iterator.next();
            if (elementName.equals(element.getElementName())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Iterator<AbstractFormulaElement> iterator() {
        List<AbstractFormulaElement> elements = getElements();

        // A null element list yields an empty iterator instead of an exception, so the name
        // lookups and for-each loops see no elements.
        return elements == null ? new ArrayList<AbstractFormulaElement>().iterator() : elements.iterator();
    }

    public Iterator<AbstractFormulaElement> getElementsIterator() {
        return iterator();
    }

    /**
     * Acts only when a list is present. The stored list still holds raw BaseMap entries here; each
     * one goes to the subclass's createElement(BaseMap), and the resulting new list replaces the
     * stored one.
     */
    protected void convertElements() {
        List<BaseMap> elements = getListValue("elements");
        if (elements != null) {
            setElements(elements.stream().map(m -> createElement(m)).collect(Collectors.toList()));
        }
    }

    public void setElements(List<AbstractFormulaElement> elements) {
        setListValue("elements", elements);
    }

    public void addElement(AbstractFormulaElement element) {
        // Appends to the list returned by getElements, so the stored list changes in place and
        // must be non-null.
        getElements().add(element);
    }

    public abstract AbstractFormulaElement createElement();
    public abstract AbstractFormulaElement createElement(BaseMap m);

    public abstract boolean isPricingLogic();
    public abstract boolean isWorkflowLogic();

    public boolean isHeaderLogic() {
        // True only when the subclass's nature object equals one of these six header natures; any
        // other nature, including null, gives false.
        IFormulaNature nature = getFormulaNatureObject();
        return FormulaNature.QUOTE_HEADER.equals(nature)
                || FormulaNature.CONTRACT_HEADER.equals(nature)
                || FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature)
                || FormulaNature.CO_HEADER.equals(nature)
                || FormulaNature.COMPENSATION_HEADER.equals(nature)
                || FormulaNature.CFO_HEADER.equals(nature);
    }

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
     * Supplied by each subclass and ignored by Jackson, so only the string formulaNature value
     * takes part in JSON.
     */
    @JsonIgnore
    public abstract IFormulaNature getFormulaNatureObject();
}
