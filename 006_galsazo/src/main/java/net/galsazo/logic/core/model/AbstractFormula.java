/*
 * Wraps a formula's key/value holder, inherited from ObjectHolder, and exposes its header fields
 * plus its "elements" list, which is stored as raw maps, as typed element objects. The static
 * createLogic overloads choose PricingFormula or WorkflowFormula by comparing the TypeDescriptor
 * by identity, and getTypeDescriptor maps back the other way. Both constructors make sure
 * "elements" holds a List before anything else runs, so addElement can append element holders to
 * it. Iteration keeps no element objects: each next() asks the subclass's createElement(Map) to
 * wrap the raw map, so every lookup by name scans and wraps from the start.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement>
{
    /**
     * Calls getOrCreateElements so that "elements" is a List from construction on.
     */
    protected AbstractFormula()
    {
        getOrCreateElements();
    }

    /**
     * Wraps the given JSON node through ObjectHolder. If getOrCreateElements then finds something
     * other than a List under "elements", it replaces it with an empty ArrayList.
     */
    protected AbstractFormula(ObjectNode logic)
    {
        super(logic);
        getOrCreateElements();
    }

    /**
     * Builds the subclass for a descriptor loaded from a node, then sets its directory path from
     * modulePath through setDirPathBasedOnFsId. Descriptors are compared with ==, so only the two
     * DESCRIPTOR constants themselves are accepted; anything else throws IllegalArgumentException
     * naming the type.
     */
    public static AbstractFormula  createLogic(ObjectNode node, TypeDescriptor objectType, Path modulePath) {
        AbstractFormula logic;
        if( objectType == TransformCalculationLogic.DESCRIPTOR ) {
            logic = new PricingFormula(node);
        }
        else if( objectType == TransformWorkflowFormula.DESCRIPTOR ) {
            logic = new WorkflowFormula(node);
        }
        else {
            throw new IllegalArgumentException("Cannot create logic for "+objectType.getName());
        }

        logic.setDirPathBasedOnFsId(modulePath);
        return logic;
    }

    /**
     * Reverse of createLogic, decided by the runtime subclass. Any other subclass throws, and the
     * message names its uniqueName.
     */
    public TypeDescriptor getTypeDescriptor() {
        if( this instanceof PricingFormula ) {
            return TransformCalculationLogic.DESCRIPTOR;
        }
        else if( this instanceof WorkflowFormula ) {
            return TransformWorkflowFormula.DESCRIPTOR;
        }
        else {
            throw new IllegalArgumentException("Cannot get TypeDescriptor for "+getUniqueName());
        }
    }


    /**
     * Makes the same descriptor choice as the node overload, but the result starts with only an
     * empty "elements" list, and no directory path is set.
     */
    public static AbstractFormula createLogic(TypeDescriptor objectType) {
        if( objectType == TransformCalculationLogic.DESCRIPTOR ) {
            return new PricingFormula();
        }
        else if( objectType == TransformWorkflowFormula.DESCRIPTOR ) {
            return new WorkflowFormula();
        }
        else {
            throw new IllegalArgumentException("Cannot create logic for "+objectType.getName());
        }
    }


    /**
     * Scans linearly in list order, so with duplicate names the first match wins; a null or absent
     * name yields null. Each step wraps a map through createElement, so the element returned is a
     * new wrapper.
     */
    public AbstractFormulaElement getElementByName(String elementName) {
        if( elementName == null )
            return null;

        Iterator<AbstractFormulaElement> it = getElementsIterator();
        while( it.hasNext() ) {
            AbstractFormulaElement element = it.next();
            if( elementName.equals(element.getElementName()))
                return element;
        }

        return null;
    }

    /**
     * Walks the elements the same way getElementByName does, so the index is the element's
     * position in getElements(); -1 means a null or unknown name. Example: names [a, b, a] give 0
     * for "a" and 1 for "b".
     */
    public int getElementIndexByName(String elementName) {
        if( elementName == null )
            return -1;

        Iterator<AbstractFormulaElement> it = getElementsIterator();
        int i=0;
        while( it.hasNext() ) {
            AbstractFormulaElement element = it.next();
            if( elementName.equals(element.getElementName()))
                return i;
            i++;
        }

        return -1;
    }

    /**
     * A non-static inner class. It reads getElements() of its enclosing formula once, when built,
     * and calls that formula's createElement for each map, so it yields the subclass's element
     * type.
     */
    public class ElementIterator implements Iterator<AbstractFormulaElement> {
        private final Iterator<Map<String,Object>> it;

        public ElementIterator() {
            // A null element list iterates as empty instead of failing.
            it = getElements() == null ? new ArrayList<Map<String,Object>>().iterator() : getElements().iterator();
        }

        @Override
        public AbstractFormulaElement next() {
            // Past the end this throws NoSuchElementException from the wrapped iterator. remove()
            // is not overridden, so it throws UnsupportedOperationException.
            return createElement(it.next());
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }
    }

    @Override
    public Iterator<AbstractFormulaElement> iterator() {
        return new ElementIterator();
    }


    public Iterator<AbstractFormulaElement> getElementsIterator() {
        return iterator();
    }

    /**
     * Returns the live list kept in the holder so callers can add to it. When the key is missing
     * or holds a non-List, an empty ArrayList is stored there first and the old value is
     * discarded.
     */
    public List getOrCreateElements() {
        Object val = holder.get("elements");
        if( val instanceof List ) {
            return (List) val;
        }
        else {
            List elements = new ArrayList<>();
            holder.put("elements",elements);
            return elements;
        }
    }


    public void addElement(AbstractFormulaElement element) {
        // Stores the element's holder rather than the element object, so the list keeps raw maps
        // that ElementIterator wraps again later.
        getOrCreateElements().add(element.getHolder());
    }

    /**
     * The no-arg form makes a blank element of the subclass's type; the Map form wraps an existing
     * entry of "elements".
     */
    public abstract AbstractFormulaElement createElement();
    public abstract AbstractFormulaElement createElement(Map<String, Object> elementMap);

    /**
     * In each of the two subclasses exactly one of these returns true, and both are final there.
     */
    public abstract boolean isPricingLogic();
    public abstract boolean isWorkflowLogic();

    /**
     * True only when the subclass's nature object equals one of the four header natures. A null
     * nature gives false, because equals is called on the constants.
     */
    public boolean isHeaderLogic()
    {
        IFormulaNature nature = getFormulaNatureObject();
        return FormulaNature.QUOTE_HEADER.equals(nature) || FormulaNature.CONTRACT_HEADER.equals(nature) ||
                FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature) || FormulaNature.CALCULABLE_OBJECT_HEADER.equals(nature);
    }

    public String getUniqueName() {
        return getTextValue("uniqueName");
    }
    public void setUniqueName(String uniqueName) {
        setTextValue("uniqueName",uniqueName);
    }

    public String getLabel() {
        return getTextValue("label");
    }
    public void setLabel(String label) {
        setTextValue("label",label);
    }

    /**
     * Reads through getArrayValue, whereas getOrCreateElements reads the holder directly;
     * ElementIterator treats a null result here as empty.
     */
    public List<Map<String, Object>> getElements() {
        return getArrayValue("elements");
    }

    public String getValidAfter() {
        return getTextValue("validAfter");
    }
    public void setValidAfter(String validAfter) {
        setTextValue("validAfter",validAfter);
    }
    public String getStatus() {
        return getTextValue("status");
    }
    public void setStatus(String status) {
        setTextValue("status",status);
    }

    public Long getVersion() {
        return getLongValue("version");
    }
    public void setVersion(Long version) {
        setLongValue("version",version);
    }

    public String getTypedId() {
        return getTextValue("typedId");
    }
    public void setTypedId(String typedId) {
        setTextValue("typedId",typedId);
    }

    public String getSimulationSet() {
        return getTextValue("simulationSet");
    }
    public void setSimulationSet(String simulationSet) {
        setTextValue("simulationSet",simulationSet);
    }

    public String getFormulaType() {
        return getTextValue("formulaType");
    }
    public void setFormulaType(String formulaType) {
        setTextValue("formulaType",formulaType);
    }

    /**
     * Stored as text; each subclass turns it into an IFormulaNature with its own lookup in
     * getFormulaNatureObject.
     */
    public String getFormulaNature() {
        return getTextValue("formulaNature");
    }
    public String getUserGroupEdit() {
        return getTextValue("userGroupEdit");
    }
    public void setUserGroupEdit(String userGroupEdit) {
        setTextValue("userGroupEdit",userGroupEdit);
    }

    public String getUserGroupViewDetails() {
        return getTextValue("userGroupViewDetails");
    }
    public void setUserGroupViewDetails(String userGroupViewDetails) {
        setTextValue("userGroupViewDetails",userGroupViewDetails);
    }

    public void setFormulaNature(String formulaNature) {
        setTextValue("formulaNature",formulaNature);
    }

    @JsonIgnore
    abstract public IFormulaNature getFormulaNatureObject();

    /**
     * Each subclass returns a fixed constant, the same one getTypeDescriptor picks for it.
     */
    @JsonIgnore
    abstract public TypeDescriptor getDescriptor();

}
