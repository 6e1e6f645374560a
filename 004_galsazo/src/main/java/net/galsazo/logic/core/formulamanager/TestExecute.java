/*
 * Builds and runs a test-execution REST call for a formula and returns the server's per-element
 * results. A formula is given either directly or as a bare Groovy expression that is wrapped into
 * a one-element virtual logic. getInputData turns the formula and the caller's parameter map into
 * the request body, and it removes keys from that map as it goes. execute converts the raw
 * response list into FormulaErrorElementResult objects.
 */
package net.galsazo.logic.core.formulamanager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.IFormulaNature;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.restapiclient.model.BaseRequest;

import org.jetbrains.annotations.NotNull;

public class TestExecute extends CallWrapper {

	public TestExecute(PfxClient client, AbstractFormula logic, Map<String, Object> params) {
		// The endpoint is "workflowbuildermanager.testexec/" for workflow logic and
		// "formulamanager.testexec/" otherwise, and the request body is built before the
		// superclass sees it.
		super(client, (logic.isWorkflowLogic() ? "workflowbuildermanager.testexec"
											   : "formulamanager.testexec") +
							  "/",
			  new BaseRequest(getInputData(logic, params)));
	}

	/**
	 * @param groovyExpression expression only
	 */
	public TestExecute(PfxClient client, @NotNull String groovyExpression, @NotNull Long timeout,
					   @NotNull Map<String, Object> paramsMap) {
		// The expression becomes the "result" element of a pricing-type virtual logic, carrying
		// the given timeout.
		this(client, createVirtualLogic(groovyExpression, timeout), paramsMap);
	}

	/**
	 * @param groovyExpression expression only
	 */
	public TestExecute(Partition partition, @NotNull String groovyExpression, @NotNull Map<String, Object> paramsMap) {
		// Delegates with Partition.DEFAULT_TIMEOUT as the element timeout.
		this(partition, groovyExpression, Partition.DEFAULT_TIMEOUT, paramsMap);
	}

	private static BaseMap getInputData(AbstractFormula logic, Map<String, Object> params) {
		BaseMap inputData = new BaseMap();
		IFormulaNature nature = logic.getFormulaNatureObject();

		// Removing the key, rather than reading it, changes the caller's map and keeps targetDate
		// out of the later putAll.
		Object targetDate = params.remove("targetDate");
		// Both a missing value and an empty string fall back to today's date in ISO yyyy-MM-dd
		// form.
		if (targetDate == null || "".equals(targetDate)) {
			targetDate = LocalDate.now().toString();
		}
		inputData.put("targetDate", targetDate);

		// phases has to be handled separately
		if (logic.isHeaderLogic()) {
			// This call must come before putAll because it strips the PREPROCESSING and
			// POSTPROCESSING flags out of params.
			inputData.put("nature", natureDataHeaderLogic(nature, params));

			inputData.putAll(params);
		}
		// Parameters are copied after "nature", so a parameter with that key would replace the
		// value set above.
		inputData.putAll(params);

		Object formulaExpression = logic.getNode();
		// Put last, so the formula node always wins over any "testFormula" key in params.
		inputData.put("testFormula", formulaExpression);
		return inputData;
	}

	/**
	 * Only logic with one element is supported - the "result".
	 */
	private static AbstractFormula createVirtualLogic(@NotNull String groovyExpression, @NotNull Long timeout) {
		AbstractFormula logic = AbstractFormula.createVirtualLogic(TransformCalculationLogic.DESCRIPTOR);
		// Lookup cannot miss: AbstractFormula.createVirtualLogic has just added an element named
		// ELEMENT_DEBUG.
		AbstractFormulaElement element = logic.getElementByName(AbstractFormula.ELEMENT_DEBUG);
		element.setFormulaExpression(groovyExpression);
		element.setElementTimeout(timeout);
		return logic;
	}

	private static BaseMap natureDataHeaderLogic(IFormulaNature nature, Map<String, Object> params) {
		BaseMap map = new BaseMap();

		map.put("natureValue", nature.getRestApiValue());

		List<String> phases = new ArrayList<>();
		// Both flags are expected as Boolean values in params. For example, PREPROCESSING=true and
		// POSTPROCESSING=false give headerPhases ["PREPROCESSING"].
		if ((Boolean) params.get("PREPROCESSING")) {
			phases.add("PREPROCESSING");
		}
		if ((Boolean) params.get("POSTPROCESSING")) {
			phases.add("POSTPROCESSING");
		}
		// headerPhases is left out entirely when neither phase is set, rather than sent as an
		// empty array.
		if (!phases.isEmpty()) {
			map.put("headerPhases", phases.toArray(new String[phases.size()]));
		}
		params.remove("PREPROCESSING");
		params.remove("POSTPROCESSING");

		return map;
	}

	@Override
	public ArrayList<FormulaErrorElementResult> execute() throws PfxClientException {
		List<BaseMap> responseList = (List<BaseMap>) super.execute();
		try {
			// Jackson maps each response BaseMap onto a FormulaErrorElementResult. A shape
			// mismatch surfaces as IllegalArgumentException and is rethrown as PfxClientException.
			return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<FormulaErrorElementResult>>() {
			});
		} catch (IllegalArgumentException e) {
			throw new PfxClientException("testExecFormula: Cannot convert response to ArrayList<FormulaErrorElementResult>");
		}
	}
}
