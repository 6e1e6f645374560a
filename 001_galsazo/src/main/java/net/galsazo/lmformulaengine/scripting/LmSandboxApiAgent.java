package net.galsazo.lmformulaengine.scripting;

import com.googlecode.genericdao.search.Filter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * API to run Studio scripts from Java
 *
 */
public class LmSandboxApiAgent {

	/**
	 * The virtual logic holds one element; every call rewrites that element's expression before
	 * running it.
	 */
	public final static String LOGIC_NAME = "StudioEvaluator";
	public final static String ELEMENT_DEBUG = "result";

	private PfxClient client;
	private AbstractFormula formula;

	private Map<String, Object> parameters = null;

	/**
	 * Constructor
	 * 
	 * @param client          REST API client, already authenticated
	 * @param objectType      Object Type, must be registered in PFX server
	 * @param parameters      Parameters passed to the formula execution
	 */
	public LmSandboxApiAgent(PfxClient client, TypeDescriptor objectType, Map<String, Object> parameters) {
		this.client = client;
		this.parameters = parameters;

		formula = createVirtualFormula(objectType);
	}

	/**
	 * Create the virtual formula object
	 * 
	 * @param objectType
	 * @return Virtual formula
	 */
	public static AbstractFormula createVirtualFormula(TypeDescriptor objectType) {
		AbstractFormula virtFormula = AbstractFormula.createLogic(objectType);
		virtFormula.setUniqueName(LOGIC_NAME);

		AbstractFormulaElement element = virtFormula.createElement();
		element.setElementName(ELEMENT_DEBUG);
		element.setCombinationType(ElementCombinationType.FUNCTION.name());

		virtFormula.addElement(element);

		return virtFormula;
	}

	/**
	 * Get one of the parameters
	 * 
	 * @param parameterName
	 * @return value of parameterName
	 */
	public Object getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	/**
	 * Get one of the parameters
	 * 
	 * @param parameterNames
	 * @return value of the first parameterName matching
	 */
	public Object getParameter(String[] parameterNames) {
		// Returns the value of the first name whose value is non-null; null if none match or the
		// array is empty.
		Object result = null;
		for (String parameterName : parameterNames) {
			result = parameters.get(parameterName);
			if (result != null)
				break;
		}
		return result;
	}


	/**
	 * Conversion needed to serialize back to source code the Filter operator
	 * 
	 * @param operator
	 * @return the source code representing the operator
	 * @throws LogicException
	 */
	private static String toSourceCodeFilterOperator(int operator) throws LogicException {
		// Maps generic-dao operator codes to the Filter factory names used in generated Groovy;
		// any other code throws LogicException.
		switch (operator) {
		case Filter.OP_EQUAL:
			return "equal";
		case Filter.OP_NOT_EQUAL:
			return "notEqual";
		case Filter.OP_LESS_THAN:
			return "lessThan";
		case Filter.OP_GREATER_THAN:
			return "greaterThan";
		case Filter.OP_LESS_OR_EQUAL:
			return "lessOrEqual";
		case Filter.OP_GREATER_OR_EQUAL:
			return "greaterOrEqual";
		// Codes 6, 7 and 12 appear as literals, not named constants; 12 maps to "equal" just like
		// OP_EQUAL.
		case 6:
			return "like";
		case 7:
			return "ilike";
		case Filter.OP_IN:
			return "in";
		case Filter.OP_NOT_IN:
			return "notIn";
		case Filter.OP_NULL:
			return "isNull";
		case Filter.OP_NOT_NULL:
			return "isNotNull";
		case 12:
			return "equal";
		case Filter.OP_NOT_EMPTY:
			return "isNotEmpty";
		case Filter.OP_AND:
			return "and";
		case Filter.OP_OR:
			return "or";
		case Filter.OP_NOT:
			return "not";
		case Filter.OP_SOME:
			return "some";
		case Filter.OP_ALL:
			return "all";
		case Filter.OP_NONE:
			return "none";
		case Filter.OP_CUSTOM:
			return "custom";
		default:
			throw new LogicException("Unsupported Filter operator " + operator);
		}
	}

	/**
	 * See the related toSourceCode
	 *
	 * @param filter
	 * @return Java representation of "filter" as source code
	 * @throws LogicException
	 */
	private static String toSourceCode(Filter filter) throws LogicException {
		String start = "Filter." + toSourceCodeFilterOperator(filter.getOperator());
		// Filters taking one value or a list of values become Filter.op(property, value...), null
		// checks Filter.op(property), and/or/not Filter.op(subfilter...); any other filter becomes
		// an empty string.
		if (filter.isTakesSingleValue() || filter.isTakesListOfValues()) {
			return start + "("
					+ toSourceCode(filter.getProperty())
					+ ", "
					+ toSourceCode(filter.getValue())
					+ ")";
		} else if (filter.isTakesNoValue()) {
			return start + "(" + toSourceCode(filter.getProperty()) + ")";
		} else if (filter.isTakesSingleSubFilter() || filter.isTakesListOfSubFilters()) {
			return start + "(" + toSourceCode(filter.getValue()) + ")";
		} else
			return "";
	}

	/**
	 * See the related toSourceCode
	 *
	 * @param value     Numeric, String or Object[] or Java constant/variable
	 *                  representation
	 * @return the Java sourcecode, resolved from the value
	 * @throws LogicException
	 */
	private static String toSourceCode(Object[] value) throws LogicException {
		if (value == null)
			return null;
		String expr = "";
		String sep = "";
		for(Object arrayValue : value) {
			// Joins the items with ", " and no brackets, so the result fits straight into an
			// argument list; an empty array gives "".
			expr += sep + toSourceCode(arrayValue);
			sep = ", ";
		}
		return expr;
	}

	/**
	 * Translate java value to sourcecode
	 * @param value     Numeric, String or Object[] or Java constant/variable
	 *                  representation
	 * @return the Java sourcecode, resolved from the value
	 * @throws LogicException
	 */
	private static String toSourceCode(Object value) throws LogicException {
		if (value == null)
			return "null";
		else if ((value instanceof Number) || (value instanceof Boolean)) {
			// Numbers and Booleans keep their toString form, e.g. 1.50 stays 1.50, so BigDecimal
			// scale carries into the source.
			return value.toString();
		} else if (value instanceof String) {
			// Escape so the value stays a plain string literal in the generated Groovy code
			return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$") + "\"";
		} else if (value instanceof Filter) {
			return toSourceCode((Filter) value);
		} else if (value instanceof Object[]) {
			return toSourceCode((Object[]) value);
		} else if (value instanceof List) {
			return toSourceCode((List) value);
		} else
			return toSourceCode(value.toString());
	}

	/**
	 * Translate List to source code
	 * @param arrayValues Java List object
	 * @return          Conversion to Java sourcecode
	 * @throws LogicException
	 */
	private static String toSourceCode(List arrayValues) throws LogicException {
		String expr = "";
		String sep = "";
		for (Object arrayValue : arrayValues) {
			expr += sep + toSourceCode(arrayValue);
			sep = ", ";
		}
		return expr;
	}

	/**
	 * Translate Studio API command to a sourcecode command
	 * @param methodName    Use Thread.currentThread().getStackTrace()[2].getMethodName()
	 * @param params        Parameters
	 * @return              Sourcecode expression
	 * @throws LogicException
	 */
	private static String buildCommand(String methodName, Object... params) throws LogicException {
		// E.g. buildCommand("find", "P", 3) gives api.find("P", 3).
		String expr = "api." + methodName + "(" + toSourceCode(params) + ")";
		return expr;
	}

	/**
	 * Run any Groovy LM expression, call any API function
	 * @param expression    Groovy LM expression
	 * @param params        Not used
	 * @return              Result of the call
	 * @throws LogicException
	 */
	public FormulaErrorElementResult callApiExpression(String expression, Object... params) throws LogicException {
		// The single element made in createVirtualFormula is overwritten, so concurrent calls on
		// one agent interfere.
		Iterator<AbstractFormulaElement> it = formula.getElementsIterator();
		AbstractFormulaElement element = it.next();
		element.setFormulaExpression(expression);
		List<FormulaErrorElementResult> results = PfxCommonService.testExecFormula(client, formula, parameters);
		// A null or empty result list means execution failed and throws; only the first result is
		// returned.
		if ((results != null) && (results.size() != 0))
			return results.get(0);
		else
			throw new LogicException("Couldn't execute " + element.getFormulaExpression());
	}

	/**
	 * Simple call to a Groovy LM Expression
	 * @param expression    Groovy LM Expression
	 * @param params        Passed on to callApiExpression
	 * @return              Call result, if any
	 * @throws LogicException if your Groovy expression doesn't run
	 */
	public Object callFormulaExpression(String expression, Object... params) throws LogicException {
		return callApiExpression(expression, params).getElementResult();
	}

	/**
	 * This equivalent to a callApi, but is to check whether the Java code would be
	 * equivalent to sourcecode
	 * @param params    Parameters
	 * @return          Call result, if any
	 * @throws LogicException
	 */
	public Object callApiUsingFormula(Object... params) throws LogicException {
		// Stack index 2 is the method that called this one, and its name becomes the API method,
		// so this must be called directly from a method named after the API call.
		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName(); // Dynamically detect API call
		String expr = buildCommand(methodName, params);
		return callFormulaExpression(expr, params);
	}

	/**
	 * Call the debug method of the REST API (debugApiFunction)
	 * @param params        Parameters
	 * @return              Call result, if any
	 * @throws LogicException if the API command doesn't work
	 */
	@SuppressWarnings({ "unchecked" })
	public <T> T callApi(Object... params)
			throws LogicException {
		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName(); // Dynamically detect API call
		// Same stack rule as callApiUsingFormula; "item" and "targetDate" parameters must be
		// Strings or null, or the cast throws, and only the first element of the list result is
		// returned.
		return (T) ((List) PfxCommonService.debugApiFunction(client, methodName, Arrays.asList(params), (String) parameters.get("item"), (String) parameters.get("targetDate"))).get(0);
	}
}
