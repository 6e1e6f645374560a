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

/**
 * Description of a calculation
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement> {

    // Class constructor
    protected AbstractFormula() {
        super();
        // getElements() and iteration assume an "elements" list exists, so it is created here
        // whenever the holder lacks one.
        getOrCreateElements();  // always an elements item present. Makes easier to add elements by using getElements()
    }

    // Class constructor
    protected AbstractFormula(ObjectNode logic) {
        super(logic);
        getOrCreateElements();  // always an elements item present. Makes easier to add elements by using getElements()
    }

    /**
     * Creates a logic of the given type from the given node
     *
     * @param node the node to create from
     * @return a logic from the given node
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static AbstractFormula createLogic(ObjectNode node, TypeDescriptor objectType, java.nio.file.Path modulePath) {
        // Descriptors are compared by identity, so only the shared DESCRIPTOR constants are
        // recognised.
        AbstractFormula logic;
        if (objectType == TransformCalculationLogic.DESCRIPTOR) { // for calculation logics
            logic = new PricingFormula(node);
        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) { // for workflow logics
            logic = new WorkflowFormula(node);
        } else {
            throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
        }
        // The directory path is set after construction, so it applies to either subclass.
        logic.setDirPathBasedOnFsId(modulePath);
        return logic;
    }


    /**
     * Returns the {@link TypeDescriptor} for this instance based on its class
     *
     * @return the {@link TypeDescriptor} for this instance based on its class
     */
    public TypeDescriptor getTypeDescriptor() {
        // Inverse of createLogic. Any other subclass throws an exception.
        if (this instanceof PricingFormula) {
            return TransformCalculationLogic.DESCRIPTOR; // for pricing logics
        } else if (this instanceof WorkflowFormula) {
            return TransformWorkflowFormula.DESCRIPTOR;   // for workflow logics
        }

        throw new IllegalArgumentException("Cannot get TypeDescriptor for " + getUniqueName());
    }

    /**
     * Creates an empty calculation logic for the provided descriptor
     *
     * @param objectType The type to create the logic for
     * @return an empty calculation logic for the provided descriptor
     */
    public static AbstractFormula createLogic(TypeDescriptor objectType) {
        if (objectType == TransformCalculationLogic.DESCRIPTOR) { // for calculation logics
            return new PricingFormula();
        } else if (objectType == TransformWorkflowFormula.DESCRIPTOR) { // for workflow logics
            return new WorkflowFormula();
        }
        throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
    }


    /**
     * Looks for a particular element according to its name
     *
     * @param elementName the name of the element searched
     * @return the element specified by name, otherwise null
     */
    public AbstractFormulaElement getElementByName(String elementName) {
        if (elementName == null)
            return null;

        // Each next() builds a new element wrapper, so the returned element is not cached by the
        // formula.
        for (Iterator<AbstractFormulaElement> it = getElementsIterator(); it.hasNext(); ) {
            AbstractFormulaElement element = it.next();
            if (elementName.equals(element.getElementName())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Looks for a particular element index according to its name
     *
     * @param elementName target element name
     * @return index of the element specified by name, otherwise -1
     */
    public int getElementIndexByName(String elementName) {
        if (elementName == null)
            return -1;

        int i = 0;

        // The index counts positions in the raw elements list, matching getElements().get(i).
        for (Iterator<AbstractFormulaElement> it = getElementsIterator(); it.hasNext(); i++) {
            AbstractFormulaElement element = it.next();
            if (elementName.equals(element.getElementName())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public Iterator<AbstractFormulaElement> iterator() {
        return new ElementIterator();
    }

    /**
     * Wraps the raw element maps. Each call to next() turns one map into a typed element through
     * createElement(Map).
     */
    public class ElementIterator implements Iterator<AbstractFormulaElement> {

        private final Iterator<Map<String, Object>> it;

        public ElementIterator() {
            // A missing elements list iterates as empty instead of throwing.
            it = getElements() == null ? new ArrayList<Map<String, Object>>().iterator() : getElements().iterator();
        }

        @Override
        public AbstractFormulaElement next() {
            return createElement(it.next());  // creates element of correct type
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

    }

    /**
     * Returns an iterator that goes through all the elements
     *
     * @return an iterator that goes through all the elements
     */
    public Iterator<AbstractFormulaElement> getElementsIterator() {
        return iterator();
    }

    /**
     * Returns the top level list of elements.
     * If this list does not exist it is created
     */
    public List getOrCreateElements() {
        // Reuses the existing list only if it is a List. Any other value stored under "elements"
        // is replaced by a new empty list.
        Object val = holder.get("elements");
        if (val instanceof List) {
            return (List) val;
        }
        List elements = new ArrayList();
        holder.put("elements", elements);
        return elements;
    }

    /**
     * Adds an element to this formula
     *
     * @param element the element to add
     */
    public void addElement(AbstractFormulaElement element) {
        // Stores the element's underlying holder map, so later changes to the element object show
        // in this formula.
        getOrCreateElements().add(element.getHolder());
    }

    /**
     * Creates a new empty formula element
     */
    public abstract AbstractFormulaElement createElement();

    /**
     * Subclasses build their own element type from a raw map. The iterator relies on this method.
     */
    public abstract AbstractFormulaElement createElement(Map<String, Object> elementMap);

    /**
     * Tells whether this formula is a PricingFormula.
     */
    public abstract boolean isPricingLogic();

    /**
     * Tells whether this formula is a WorkflowFormula.
     */
    public abstract boolean isWorkflowLogic();

    /**
     * Tells whether this formula is a formula nature of header type
     */
    public boolean isHeaderLogic() {

        IFormulaNature nature = getFormulaNatureObject();
        // True only for these four header natures. A null nature gives false.
        return FormulaNature.QUOTE_HEADER.equals(nature) || FormulaNature.CONTRACT_HEADER.equals(nature) || FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature) || FormulaNature.CALCULABLE_OBJECT_HEADER.equals(nature);
    }

    /**
     * The formula unique name
     */
    public String getUniqueName() {
        return getTextValue("uniqueName");
    }

    public void setUniqueName(String uniqueName) {
        setTextValue(("uniqueName"), uniqueName);
    }

    /**
     * The formula label
     */
    public String getLabel() {
        return getTextValue("label");
    }

    public void setLabel(String label) {
        setTextValue("label", label);
    }

    public List<Map<String, Object>> getElements() {
        return getArrayValue("elements");
    }


    /**
     * The formula version valid after
     */
    public String getValidAfter() {
        return getTextValue("validAfter");

    }

    public void setValidAfter(String validAfter) {
        setTextValue("validAfter", validAfter);
    }

    /**
     * The formula status
     */
    public String getStatus() {
        return getTextValue("status");
    }

    public void setStatus(String status) {
        setTextValue("status", status);
    }

    /**
     * The formula version number
     */
    public Long getVersion() {
        return getLongValue("version");
    }

    public void setVersion(Long version) {
        setLongValue("version", version);
    }

    /**
     * The formula typedId
     */
    public String getTypedId() {
        return getTextValue("typedId");
    }

    public void setTypedId(String typedId) {
        setTextValue("typedId", typedId);
    }

    public String getSimulationSet() {
        return getTextValue("simulationSet");
    }

    public void setSimulationSet(String simulationSet) {
        setTextValue("simulationSet", simulationSet);
    }

    public String getFormulaType() {
        return getTextValue("formulaType");
    }

    public void setFormulaType(String formulaType) {
        setTextValue("formulaType", formulaType);
    }

    public String getFormulaNature() {
        return getTextValue("formulaNature");
    }

    public void setUserGroupEdit(String userGroupEdit) {
        setTextValue("userGroupEdit", userGroupEdit);
    }

    public String getUserGroupEdit() {
        return getTextValue("userGroupEdit");
    }

    public void setUserGroupViewDetails(String userGroupViewDetails) {
        setTextValue("userGroupViewDetails", userGroupViewDetails);
    }

    public String getUserGroupViewDetails() {
        return getTextValue("userGroupViewDetails");
    }

    public void setFormulaNature(String formulaNature) {
        setTextValue("formulaNature", formulaNature);
    }

    /**
     * The formula nature object
     */
    @JsonIgnore
    public abstract IFormulaNature getFormulaNatureObject();

}
