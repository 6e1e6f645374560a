/*
 * Runs platform API calls and formula expressions for debugging by executing them through a
 * one-element virtual formula against a remote client. Java arguments are rendered as source text:
 * strings, numbers, booleans, lists, arrays and Filter trees become an argument list that
 * buildCommand wraps as api.name(...). callApiUsingFormula and callApi take the API name from
 * their caller's stack frame. The parameter map given at construction is shared by every execution
 * and lookup.
 */
package net.galsazo.lmformulaengine.scripting;

import com.googlecode.genericdao.search.Filter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.FormulaApi;

public class LmSandboxApiAgent {
	public final static String LOGIC_NAME = AbstractFormula.LOGIC_NAME;
	public final static String ELEMENT_DEBUG = AbstractFormula.ELEMENT_DEBUG;

    private PfxClient client;
    private AbstractFormula formula;
    /**
     * Passed to every TestExecute run and read for "item" and "targetDate" in callApi;
     * getParameter throws NullPointerException if it is null.
     */
    private Map<String, Object> parameters = null;

    public LmSandboxApiAgent(PfxClient client,TypeDescriptor objectType,  Map<String, Object> parameters) {
        this.client = client;
        this.parameters = parameters;
        // One formula per agent; callApiExpression rewrites its first element on each call, so
        // successive calls reuse this object.
        formula = AbstractFormula.createVirtualLogic(objectType);
    }

	/**
	 * Create the virtual formula object
	 *
	 * @param objectType
	 * @return Virtual formula
	 */
	public static AbstractFormula createVirtualFormula(TypeDescriptor objectType) {
		return AbstractFormula.createVirtualLogic(objectType);
	}

    public Object getParameter(String parameterName) {
        return parameters.get(parameterName);
    }
    /**
     * Returns the first non-null value in array order; e.g. {"a","b"} with no "a" and "b"=3 gives
     * 3, and null if nothing matches or the array is empty.
     */
    public Object getParameter(String[] parameterNames) {
        Object result = null;
        for(String parameterName: parameterNames) {
            result = parameters.get(parameterName);
            if (result != null)
                break;
        }
        return result;
    }


    // operator codes of com.googlecode.genericdao.search.Filter
    private static String toSourceCodeFilterOperator(int operator) throws PfxClientException {
        // Maps a Filter operator code to the factory name used in generated text, e.g. 8 becomes
        // "in"; an unknown code throws PfxClientException and aborts the whole command build.
        switch (operator) {
            case 0:
                return "equal";
            case 1:
                return "notEqual";
            case 2:
                return "lessThan";
            case 3:
                return "greaterThan";
            case 4:
                return "lessOrEqual";
            case 5:
                return "greaterOrEqual";
            case 6:
                return "like";
            case 7:
                return "ilike";
            case 8:
                return "in";
            case 9:
                return "notIn";
            case 10:
                return "isNull";
            case 11:
                return "isNotNull";
            case 12:
                return "equal";
            case 13:
                return "isNotEmpty";
            case 100:
                return "and";
            case 101:
                return "or";
            case 102:
                return "not";
            case 200:
                return "some";
            case 201:
                return "all";
            case 202:
                return "none";
            case 999:
                return "custom";
            default:
                throw new PfxClientException("Unsupported Filter operator " + operator);
        }
    }

    // value, list, null-check and and/or/not filters are converted, others yield an empty string
    private static String toSourceCode(Filter filter) throws PfxClientException {
        // Example: an equality filter on "sku" with value "A" renders as Filter.equal("sku", "A");
        // list values are flattened into the same argument list, and sub-filters render
        // recursively.
        String start = "Filter." + toSourceCodeFilterOperator(filter.getOperator());
        if (filter.isTakesSingleValue() || filter.isTakesListOfValues())
            return start + "("+ toSourceCode(filter.getProperty())+", " + toSourceCode(filter.getValue())+")";
        else if (filter.isTakesNoValue())
            return start + "(" + toSourceCode(filter.getProperty()) + ")";
        else if (filter.isTakesSingleSubFilter() || filter.isTakesListOfSubFilters())
            return start + "(" + toSourceCode(filter.getValue()) + ")";
        else
            return "";
    }


    private static String toSourceCode(Object[] value) throws PfxClientException {
        // A null array yields null, which concatenation in buildCommand prints as the word null.
        if (value == null)
            return null;
        String expr = "";
        String sep = "";
        for(Object arrayValue : value) {
            expr = expr + sep + toSourceCode(arrayValue);
            sep = ", ";
        }
        return expr;
    }
    private static String toSourceCode(Object value) throws PfxClientException {
        if (value == null)
            return "null";
        if ((value instanceof Number) || (value instanceof Boolean))
            return value.toString();
        // Backslashes are doubled before quotes and $ get theirs, so added escapes are not doubled
        // again; a"b becomes "a\"b".
        if (value instanceof String)
            // escape so the value stays a plain string literal in the generated expression
            return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$") +"\"";
        if (value instanceof Filter)
            return toSourceCode((Filter)value);
        if (value instanceof Object[])
            return toSourceCode((Object[])value);
        if (value instanceof List)
            return toSourceCode((List)value);
        // Anything unrecognised is rendered as its toString text in quotes.
        return toSourceCode(value.toString());
    }
    /**
     * Nested lists flatten into the enclosing argument list rather than forming their own
     * bracketed list.
     */
    private static String toSourceCode(List arrayValues) throws PfxClientException {
        String expr = "";
        String sep = "";
        for(Object arrayValue : arrayValues) {
            expr = expr + sep + toSourceCode(arrayValue);
            sep = ", ";
        }
        return expr;
    }


    /**
     * Example: buildCommand("find", "P", 5) gives api.find("P", 5).
     */
    private static String buildCommand(String methodName, Object... params) throws PfxClientException {
        return "api." + methodName + "(" + toSourceCode(params) + ")";
    }

    /**
     * Runs the formula with the agent's parameter map and returns the first element result; a null
     * or empty result list becomes a PfxClientException naming the expression.
     */
    public FormulaErrorElementResult callApiExpression(String expression, Object... params) throws PfxClientException {
        Iterator<AbstractFormulaElement> it = formula.getElementsIterator();
        AbstractFormulaElement element = it.next();
        element.setFormulaExpression(expression);
        List<FormulaErrorElementResult> results = new TestExecute(client, formula, parameters).execute();
        if ((results == null) || (results.size() == 0))
            throw new PfxClientException("Couldn't execute " + element.getFormulaExpression());
        return results.get(0);
    }

    public Object callFormulaExpression(String expression, Object... params) throws PfxClientException {
        return callApiExpression(expression, params).getElementResult();
    }
    // the name of the calling method is used as the API method name
    public Object callApiUsingFormula(Object... params) throws PfxClientException {
        // Frame 0 is getStackTrace and frame 1 this method, so frame 2 is the caller; calling
        // through another helper would pick up the helper's name instead.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        String expr = buildCommand(methodName, params);
        return callFormulaExpression(expr, params);
    }

    // the name of the calling method is used as the API method name
    public <T> T callApi(Object... params) throws PfxClientException {
        // "item" and "targetDate" must be String or absent because of the casts, and the first
        // list element is returned as T unchecked.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        return (T)((List)FormulaApi.debugApiFunction(client, methodName, Arrays.asList(params), (String)parameters.get("item"), (String)parameters.get("targetDate"))).get(0);
    }
}
