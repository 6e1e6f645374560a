/*
 * Wraps the DMModel given at construction behind a small API for evaluating an input map, fetching
 * and evaluating a named tree, searching records with a Filter, and reading params and tables.
 * Each of these methods returns null in the code shown, so callers get no results, trees, records
 * or tables from it.
 */
package net.galsazo.formulaengine;

import com.googlecode.genericdao.search.Filter;

import java.util.List;
import java.util.Map;

import net.galsazo.domain.DMModel;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;

/**
 * Simplified model evaluator exposed in LM Formula Engine.
 */
public class ModelEvaluator {

    private final DMModel model;

    /**
     * Public key names that callers can use for results and errors in a result map; no method in
     * this class reads them.
     */
    public static final String RESULTS = "results";
    public static final String ERRORS = "errors";

    public ModelEvaluator(DMModel model, LmFormulaEngineContext context) {
        this.model = model;
    }

    public Map<String, Object> evaluate(Map<String, Object> inputs) {
        return null;
    }

    public ModelFormulaContext.TreeNode getTree(String name) {
        return null;
    }

    public String evaluateTree(ModelFormulaContext.TreeNode treeRoot, Map<String, Object> input) {
        return null;
    }

    public List<Map<String, Object>> findRecords(Filter filter, String... sortBy) {
        return null;
    }

    public Map<String, Object> getParams() {
        return null;
    }

    public Object getTable(String tableName) {
        return null;
    }
}
