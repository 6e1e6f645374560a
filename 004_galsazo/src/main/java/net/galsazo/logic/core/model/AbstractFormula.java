/*
 * Models a formula (pricing or workflow logic) as a map-backed object whose named elements live as
 * raw maps in its "elements" list. Static factories pick the concrete subclass by comparing
 * descriptor identity. Iteration wraps each stored map in an element object through the subclass's
 * createElement(Map). The virtual-logic factory produces a named logic with a single FUNCTION
 * element called "result" for ad-hoc expression testing.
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

public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement> {

	public static final String LOGIC_NAME = "StudioEvaluator";
	public static final String ELEMENT_DEBUG = "result";

	protected AbstractFormula() {
		// Guarantees an "elements" list exists, so later addElement calls and iteration never
		// start from a missing entry.
		getOrCreateElements();
	}

	protected AbstractFormula(ObjectNode node) {
		super(node);
		getOrCreateElements();
	}

	public static AbstractFormula createLogic(ObjectNode node, TypeDescriptor objectType, Path modulePath) {
		AbstractFormula res;
		// Descriptors are compared by reference, so only the two shared DESCRIPTOR instances are
		// accepted. Any other descriptor throws.
		if (objectType == TransformCalculationLogic.DESCRIPTOR) {
			res = new PricingFormula(node);
		} else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
			res = new WorkflowFormula(node);
		} else {
			throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
		}
		// Only the node-based factory sets the directory path from the module path. The
		// no-argument factory below leaves it unset.
		res.setDirPathBasedOnFsId(modulePath);
		return res;
	}

	public TypeDescriptor getTypeDescriptor() {
		if (this instanceof PricingFormula) {
			return TransformCalculationLogic.DESCRIPTOR;
		} else if (this instanceof WorkflowFormula) {
			return TransformWorkflowFormula.DESCRIPTOR;
		}
		// Reached only by subclasses other than PricingFormula and WorkflowFormula.
		throw new IllegalArgumentException("Cannot get TypeDescriptor for " + this.getUniqueName());
	}

	public static AbstractFormula createLogic(TypeDescriptor objectType) {
		if (objectType == TransformCalculationLogic.DESCRIPTOR) {
			return new PricingFormula();
		} else if (objectType == TransformWorkflowFormula.DESCRIPTOR) {
			return new WorkflowFormula();
		} else {
			throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
		}
	}

	public static AbstractFormula createVirtualLogic(TypeDescriptor objectType) {
		AbstractFormula virtualLogic = createLogic(objectType);

		// The virtual logic always carries the fixed name LOGIC_NAME and exactly one element,
		// ELEMENT_DEBUG, typed as FUNCTION by enum name.
		virtualLogic.setUniqueName(LOGIC_NAME);

		AbstractFormulaElement element = virtualLogic.createElement();
		element.setElementName(ELEMENT_DEBUG);
		element.setCombinationType(ElementCombinationType.FUNCTION.name());
		virtualLogic.addElement(element);

		return virtualLogic;
	}

	public AbstractFormulaElement getElementByName(final String elementName) {
		if (elementName == null) {
			return null;
		} else {
			// Linear scan that returns the first element whose name matches exactly. Duplicate
			// names after it are never reached.
			Iterator<AbstractFormulaElement> it = getElementsIterator();
			while (it.hasNext()) {
				AbstractFormulaElement elem = it.next();
				if (elementName.equals(elem.getElementName()))
				{
					return elem;
				}
			}
		}
		return null;
	}

	public int getElementIndexByName(final String elementName) {
		if (elementName == null) {
			return -1;
		} else {
			Iterator<AbstractFormulaElement> it = getElementsIterator();
			// The index counts every element visited, so it matches the position in the "elements"
			// list. Both a null name and no match give -1.
			int i = 0;
			while (it.hasNext()) {
				AbstractFormulaElement elem = it.next();
				if (elementName.equals(elem.getElementName()))
				{
					return i;
				}
				++i;
			}
		}
		return -1;
	}

	@Override
	public Iterator<AbstractFormulaElement> iterator() {
		return new ElementIterator();
	}

	/**
	 * Adapts the raw element maps to AbstractFormulaElement objects lazily, one per call to next.
	 */
	public class ElementIterator implements Iterator<AbstractFormulaElement> {

		private final Iterator<Map<String, Object>> it;

		public ElementIterator() {
			// An absent element list yields an empty iterator instead of failing.
			it = (getElements() == null ? new ArrayList<Map<String, Object>>().iterator() : getElements().iterator());
		}

		@Override
		public AbstractFormulaElement next() {
			// Each call creates a fresh wrapper through the subclass, so two passes over the same
			// element return different objects.
			return createElement(it.next());
		}

		@Override
		public boolean hasNext() {
			return it.hasNext();
		}
	}

	public Iterator<AbstractFormulaElement> getElementsIterator() {
		return iterator();
	}

	public List getOrCreateElements() {
		// Any existing value under "elements" that is not a List is replaced by a new empty list.
		Object val = holder.get("elements");
		if (val instanceof List) {
			return (List) val;
		}
		List elements = new ArrayList();
		holder.put("elements", elements);

		return elements;
	}

	public void addElement(AbstractFormulaElement elem) {
		// The element's underlying holder is stored, not the wrapper object, keeping the list in
		// the raw-map form that ElementIterator expects.
		getOrCreateElements().add(elem.getHolder());
	}

	public abstract AbstractFormulaElement createElement();

	public abstract AbstractFormulaElement createElement(Map<String, Object> map);

	public abstract boolean isPricingLogic();

	public abstract boolean isWorkflowLogic();

	/**
	 * True only for the four header natures: quote, contract, rebate agreement and CO.
	 */
	public boolean isHeaderLogic() {
		IFormulaNature nature = getFormulaNatureObject();
		return FormulaNature.QUOTE_HEADER.equals(nature) || FormulaNature.CONTRACT_HEADER.equals(nature)
			   || FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature) || FormulaNature.CO_HEADER.equals(nature);
	}

	public String getUniqueName() {
		return getTextValue("uniqueName");
	}

	public void setUniqueName(String uniqueName) {
		this.setTextValue("uniqueName", uniqueName);
	}

	public String getLabel() {
		return getTextValue("label");
	}

	public void setLabel(String label) {
		this.setTextValue("label", label);
	}

	public List<Map<String, Object>> getElements() {
		return getArrayValue("elements");
	}

	public String getValidAfter() {
		return getTextValue("validAfter");
	}

	public void setValidAfter(String validAfter) {
		this.setTextValue("validAfter", validAfter);
	}

	public String getStatus() {
		return getTextValue("status");
	}

	public void setStatus(String status) {
		this.setTextValue("status", status);
	}

	public Long getVersion() {
		return getLongValue("version");
	}

	public void setVersion(Long version) {
		this.setLongValue("version", version);
	}

	public String getTypedId() {
		return getTextValue("typedId");
	}

	public void setTypedId(String typedId) {
		this.setTextValue("typedId", typedId);
	}

	public String getSimulationSet() {
		return getTextValue("simulationSet");
	}

	public void setSimulationSet(String simulationSet) {
		this.setTextValue("simulationSet", simulationSet);
	}

	public String getFormulaType() {
		return getTextValue("formulaType");
	}

	public void setFormulaType(String formulaType) {
		this.setTextValue("formulaType", formulaType);
	}

	public String getFormulaNature() {
		return getTextValue("formulaNature");
	}

	public String getUserGroupEdit() {
		return getTextValue("userGroupEdit");
	}

	public void setUserGroupEdit(String userGroupEdit) {
		this.setTextValue("userGroupEdit", userGroupEdit);
	}

	public String getUserGroupViewDetails() {
		return getTextValue("userGroupViewDetails");
	}

	public void setUserGroupViewDetails(String userGroupViewDetails) {
		this.setTextValue("userGroupViewDetails", userGroupViewDetails);
	}

	public void setFormulaNature(String formulaNature) {
		this.setTextValue("formulaNature", formulaNature);
	}

	@JsonIgnore
	public abstract IFormulaNature getFormulaNatureObject();

	@JsonIgnore
	public abstract TypeDescriptor getDescriptor();
}
