/*
 * Pairs the read-only model accessors with ForFormulaDeployment, which returns null for names and
 * tables and empty immutable maps for state, inputs and outputs.
 */
package net.galsazo.formulaengine.optimization;

import java.util.Map;

import net.galsazo.formulaengine.DatamartContext;

public interface ModelEvaluationFormulaContext
		extends ModelFormulaContextReadOnly {

	final class ForFormulaDeployment implements ModelEvaluationFormulaContext {

		@Override
		public String uniqueName(){
			return null;
		}

		@Override
		public String label(){
			return null;
		}

		@Override
		public Map<String, Object> state() {
			return Map.of();
		}

		@Override
		public Map<String, Object> inputs(String stepName, String tabName){
			return Map.of();
		}

		@Override
		public Map<String, Object> outputs(String stepName, String calculationName){
			return Map.of();
		}

		/**
		 * Callers must handle the null result, since no lookup by inputTabName takes place.
		 */
		@Override
		public DatamartContext.Table table(String inputTabName){
			return null;
		}
	}
}
