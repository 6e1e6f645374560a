package net.galsazo.formulaengine;

import com.googlecode.genericdao.search.Filter;

import java.util.List;
import java.util.Map;

import net.galsazo.domain.DMModel;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;

/**
 * Every lookup method here returns null and evaluate returns null, so callers must handle null
 * results.
 */
public class ModelEvaluator {

	/**
	 * Model being evaluated.
	 */
	private final DMModel model;

	/**
	 * The dc argument is accepted but not stored.
	 */
	public ModelEvaluator(DMModel model,LmFormulaEngineContext dc) {
		this.model = model;
	}

	/**
	 * Evaluates the model for the specified inputs.
	 *
	 * @param inputs model inputs
	 * @return calculated outputs
	 */
	public Map<String,Object> evaluate(Map<String,Object> inputs) {
		return null;
	}

	/**
	 * Returns the tree with the given name.
	 *
	 * @param treeName tree name
	 * @return tree root node
	 */
	public ModelFormulaContext.TreeNode getTree(String treeName) {
		return null;
	}

	/**
	 * Returns the output for the given input at the node. It currently always returns null.
	 */
	public String evaluateTree(ModelFormulaContext.TreeNode node,Map<String,Object> input) {
		return null;
	}

	/**
	 * Returns records matching the filter, sorted by the given orderBy fields. It currently always
	 * returns null.
	 */
	public List<Map<String,Object>> findRecords(Filter where,String... orderBy) {
		return null;
	}

	/**
	 * Returns map of all parameters.
	 */
	public Map<String,Object> getParams(){
		return null;
	}

		/**
		 * Returns the table object for further use. This method is not triggering any table loading or anything,
		 * it just returns the table object.
		 */

	public DatamartContext.Table getTable(String name) {
		return null;
	}

	/**
	 * Returns an evaluator for the named PMML file. It currently always returns null.
	 */
	public PMMLEvaluator pmmlEvaluator(String pmmlFileName) {
		return null;
	}

	/**
	 * Takes input values by name and returns the model outputs by name.
	 */
	public interface PMMLEvaluator {

		Map<String,?> evaluate(Map<String,?> inputs);
	}

	/**
	 * Map key under which results are stored.
	 */
	public static final String RESULTS="results";
	/**
	 * Map key under which errors are stored.
	 */
	public static final String ERRORS="errors";
}
