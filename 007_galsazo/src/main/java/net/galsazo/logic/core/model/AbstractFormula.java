/*
 * Holds a pricing or workflow formula as named values in the inherited holder, with its elements
 * kept under the "elements" key. The static factories choose the concrete subclass by comparing a
 * type descriptor by identity, and getTypeDescriptor maps each subclass back to the same
 * descriptor. When a formula is read from a JSON node, its elements first arrive as raw maps.
 * convertElements then replaces them with typed elements made by the subclass's
 * createElement(BaseMap), so readers should go through fromObjectNode to get typed elements.
 * Lookup by name and iteration both walk that list in order.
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

/**
 * Common base of {@link PricingFormula} and {@link WorkflowFormula}.
 */
public abstract class AbstractFormula<E extends AbstractFormulaElement> extends ObjectHolder implements Iterable<AbstractFormulaElement>
{
	/**
	 * Unique name given to every formula built by createVirtualLogic.
	 */
	public static final String LOGIC_NAME = "StudioEvaluator";
	/**
	 * Name of the single element that createVirtualLogic adds.
	 */
	public static final String ELEMENT_DEBUG = "result";

	/**
	 * Starts with an empty, mutable element list so that addElement works on a freshly built
	 * formula.
	 */
	public AbstractFormula()
	{
		setListValue("elements", new ArrayList<>());
	}

	/**
	 * Builds an instance of clazz from the node and then converts its raw element maps into typed
	 * elements; without that second step the stored list would still hold maps.
	 */
	public static <T extends AbstractFormula> T fromObjectNode(ObjectNode node, Class<T> clazz)
	{
		T logic = fromObject(node, clazz);
		logic.convertElements();
		return logic;
	}

	/**
	 * Only the calculation-logic and workflow-formula descriptors are accepted, compared with ==;
	 * any other descriptor throws before the directory path is set.
	 */
	public static AbstractFormula createLogic(ObjectNode node, TypeDescriptor objectType, Path modulePath)
	{
		AbstractFormula logic;
		if (objectType == TransformCalculationLogic.DESCRIPTOR)
		{
			logic = AbstractFormula.fromObjectNode(node, PricingFormula.class);
		}
		else if (objectType == TransformWorkflowFormula.DESCRIPTOR)
		{
			logic = AbstractFormula.fromObjectNode(node, WorkflowFormula.class);
		}
		else
		{
			throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
		}

		logic.setDirPathBasedOnFsId(modulePath);

		return logic;
	}

	@Override
	public TypeDescriptor getTypeDescriptor()
	{
		// Mirrors createLogic: a PricingFormula reports the calculation-logic descriptor, a
		// WorkflowFormula the workflow one, and any other subclass throws with its unique name.
		if(this instanceof PricingFormula)
		{
			return TransformCalculationLogic.DESCRIPTOR;
		}
		else if(this instanceof WorkflowFormula)
		{
			return TransformWorkflowFormula.DESCRIPTOR;
		}

		throw new IllegalArgumentException("Cannot get TypeDescriptor for " + getUniqueName());
	}

	/**
	 * Returns an empty formula of the matching subclass without reading any node or setting a
	 * directory path.
	 */
	public static AbstractFormula createLogic(TypeDescriptor objectType)
	{
		if (objectType == TransformCalculationLogic.DESCRIPTOR)
		{
			return new PricingFormula();
		}
		else if (objectType == TransformWorkflowFormula.DESCRIPTOR)
		{
			return new WorkflowFormula();
		}
		else
		{
			throw new IllegalArgumentException("Cannot create logic for " + objectType.getName());
		}
	}

	/**
	 * Produces a formula named StudioEvaluator that holds exactly one element, named result, whose
	 * combination type is the name of the FUNCTION constant.
	 */
	public static AbstractFormula createVirtualLogic(TypeDescriptor objectType)
	{
		AbstractFormula virtualLogic = createLogic(objectType);
		virtualLogic.setUniqueName(LOGIC_NAME);

		AbstractFormulaElement element = virtualLogic.createElement();
		element.setElementName(ELEMENT_DEBUG);
		element.setCombinationType(ElementCombinationType.FUNCTION.name());

		virtualLogic.addElement(element);

		return virtualLogic;
	}

	/**
	 * Scans in list order and returns the first element whose name equals elementName; a null name
	 * or no match gives null, and elements with a null name never match.
	 */
	public AbstractFormulaElement getElementByName(String elementName)
	{
		if (elementName == null)
			return null;

		for (Iterator<AbstractFormulaElement> it = getElementsIterator(); it.hasNext();)
		{
			AbstractFormulaElement element = it.next();
			if (elementName.equals(element.getElementName()))
				return element;
		}

		return null;
	}

	/**
	 * Zero-based position of the first element with the given name, or -1 for a null name or no
	 * match; for elements [a, b, c], looking up c counts i up to 2 and returns 2.
	 */
	public int getElementIndexByName(String elementName)
	{
		if (elementName == null)
			return -1;

		int i = 0;
		for (Iterator<AbstractFormulaElement> it = getElementsIterator(); it.hasNext();)
		{
			AbstractFormulaElement element = it.next();
			if (elementName.equals(element.getElementName()))
				return i;

			i++;
		}

		return -1;
	}

	/**
	 * Falls back to an empty iterator when no element list is stored, so callers can loop over a
	 * formula whose elements were never set.
	 */
	@Override
	public Iterator<AbstractFormulaElement> iterator()
	{
		List<AbstractFormulaElement> elements = getElements();
		return elements == null ? new ArrayList<AbstractFormulaElement>().iterator() : elements.iterator();
	}

	public Iterator<AbstractFormulaElement> getElementsIterator()
	{
		return iterator();
	}

	protected void convertElements()
	{
		// if the formula is not completely empty
		List<BaseMap> elements = getListValue("elements");
		// Each raw map becomes a typed element through the subclass's createElement(BaseMap), and
		// the whole stored list is replaced; a missing list stays null.
		if (elements != null)
			setElements(elements.stream().map(map -> createElement(map)).collect(Collectors.toList()));
	}

	public void setElements(List<AbstractFormulaElement> elements)
	{
		setListValue("elements", elements);
	}

	/**
	 * Appends to the stored list itself, so that list must be non-null, such as the empty one the
	 * constructor sets.
	 */
	public void addElement(AbstractFormulaElement element)
	{
		getElements().add(element);
	}

	public abstract AbstractFormulaElement createElement();
	public abstract AbstractFormulaElement createElement(BaseMap map);
	public abstract boolean isPricingLogic();
	public abstract boolean isWorkflowLogic();

	/**
	 * True only for the quote, contract, rebate agreement and CO header natures; equals is called
	 * on the constants, so a null nature yields false.
	 */
	public boolean isHeaderLogic()
	{
		IFormulaNature nature = getFormulaNatureObject();
		return FormulaNature.QUOTE_HEADER.equals(nature) || FormulaNature.CONTRACT_HEADER.equals(nature) 
			|| FormulaNature.REBATE_AGREEMENT_HEADER.equals(nature) || FormulaNature.CO_HEADER.equals(nature);
	}

	/**
	 * These properties read and write plain values in the inherited holder under the key shown,
	 * with no checks or conversion.
	 */
	public String getUniqueName()
	{
		return getStringValue("uniqueName");
	}

	public void setUniqueName(String uniqueName)
	{
		setStringValue("uniqueName", uniqueName);
	}

	public String getLabel()
	{
		return getStringValue("label");
	}

	public void setLabel(String label)
	{
		setStringValue("label", label);
	}

	public List<AbstractFormulaElement> getElements()
	{
		return getListValue("elements");
	}

	public String getValidAfter()
	{
		return getStringValue("validAfter");
	}

	public void setValidAfter(String validAfter)
	{
		setStringValue("validAfter", validAfter);
	}

	public String getStatus()
	{
		return getStringValue("status");
	}

	public void setStatus(String status)
	{
		setStringValue("status", status);
	}

	public Long getVersion()
	{
		return getLongValue("version");
	}

	public void setVersion(Long version)
	{
		setLongValue("version", version);
	}

	public String getTypedId()
	{
		return getStringValue("typedId");
	}

	public void setTypedId(String typedId)
	{
		setStringValue("typedId", typedId);
	}

	public String getSimulationSet()
	{
		return getStringValue("simulationSet");
	}

	public void setSimulationSet(String simulationSet)
	{
		setStringValue("simulationSet", simulationSet);
	}

	public String getFormulaType()
	{
		return getStringValue("formulaType");
	}

	public void setFormulaType(String formulaType)
	{
		setStringValue("formulaType", formulaType);
	}

	public String getFormulaNature()
	{
		return getStringValue("formulaNature");
	}

	public String getUserGroupEdit()
	{
		return getStringValue("userGroupEdit");
	}

	public void setUserGroupEdit(String userGroupEdit)
	{
		setStringValue("userGroupEdit", userGroupEdit);
	}

	public String getUserGroupViewDetails()
	{
		return getStringValue("userGroupViewDetails");
	}

	public void setUserGroupViewDetails(String userGroupViewDetails)
	{
		setStringValue("userGroupViewDetails", userGroupViewDetails);
	}

	public void setFormulaNature(String formulaNature)
	{
		setStringValue("formulaNature", formulaNature);
	}

	/**
	 * Each subclass maps its formulaNature string to a nature object; the annotation keeps Jackson
	 * from treating it as a separate property.
	 */
	@JsonIgnore
	public abstract IFormulaNature getFormulaNatureObject();

	/**
	 * Input descriptors stay raw maps; unlike elements, they are never converted to typed objects
	 * here.
	 */
	public List<BaseMap> getInputDescriptors()
	{
		return getListValue("inputDescriptors");
	}

	public void setInputDescriptors(List<BaseMap> inputDescriptors)
	{
		setListValue("inputDescriptors", inputDescriptors);
	}
}
