package net.galsazo.formulaengine.optimization;

import java.util.Map;

/**
 * Provides access to all the models accessible to the current model.
 */
public interface ModelContext {

    /**
     * Evaluates another model within the current evaluation scope
     * @param evaluatorName name of the model to evaluate
     * @param input the input parameters
     * @return the results of running the other model
     */
    Map<String, Object> evaluate(String evaluatorName, Map<String, Object> input);
}
