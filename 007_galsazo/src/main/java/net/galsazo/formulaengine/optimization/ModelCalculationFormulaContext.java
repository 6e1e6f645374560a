/*
 * Gives the calculation side one type that combines the read-only model accessors with table
 * writing and job starting, and nests ForFormulaDeployment, which answers every call with a fixed
 * value. Names and tables come back null, maps are empty Map.of() instances, loads report zero
 * rows, and truncate, drop and job start do nothing.
 */
package net.galsazo.formulaengine.optimization;

import java.util.Map;

import net.galsazo.formulaengine.DatamartContext;

public interface ModelCalculationFormulaContext
		extends ModelFormulaContextReadWrite {

	public static final class ForFormulaDeployment implements ModelCalculationFormulaContext{

		@Override
		public String uniqueName(){
			return null;
		}

		@Override
		public String label(){
			return null;
		}

		/**
		 * Map.of() is immutable, so a caller that puts entries into the returned state gets
		 * UnsupportedOperationException.
		 */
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

		@Override
		public DatamartContext.Table table(String inputTabName){
			return null;
		}

		@Override
		public void startJobTriggerCalculation(String imageName, String imageTag, String parameters, String condition){
		}

		@Override
		public DatamartContext.Table addTable(String uniqueName, Map<String, Object> tableSpecs){
			return null;
		}

		/**
		 * Reports zero loaded rows whatever the query or truncate flag, and both loadTable
		 * overloads behave alike.
		 */
		@Override
		public long loadTable(DatamartContext.Table table, DatamartContext.Query query, boolean truncate){
			return 0;
		}

		@Override
		public long loadTable(DatamartContext.Table table, DatamartContext.SqlQuery source, boolean truncate){
			return 0;
		}

		@Override
		public void truncateTable(DatamartContext.Table table){
		}

		@Override
		public void dropTable(DatamartContext.Table table){
		}
	}

}
