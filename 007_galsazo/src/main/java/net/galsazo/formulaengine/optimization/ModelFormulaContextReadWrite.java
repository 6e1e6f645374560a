package net.galsazo.formulaengine.optimization;

import java.util.Map;

import net.galsazo.formulaengine.DatamartContext;

/**
 * Adds table creation, loading and removal, plus starting a calculation job, to the read-only
 * context.
 */
public interface ModelFormulaContextReadWrite
		extends ModelFormulaContextReadOnly {

	/**
	 * Creates a PA Table. If table already exists it loads new data into the same table.
	 * @param uniqueName unique name used to reference the table in subsequent calls
	 * @param tableSpecs table specification
	 */
	DatamartContext.Table addTable(String uniqueName, Map<String, Object> tableSpecs);

	/**
	 * Loads the data from given query into the {@code table}. The given query should return the records with
	 * record ID.
	 *
	 * @param table target table
	 * @param query query to load the records from.
	 * @param truncateTable whether the table should be truncated before the new data would be loaded to PA Table, both
	 * 		  for reading and writing the records into the table.
	 * @return number of loaded rows
	 */
	long loadTable(DatamartContext.Table table,  DatamartContext.Query query, boolean truncateTable);

	/**
	 * Loads the data from given query into the {@code table}. The given query should return the records with
	 * record ID.
	 *
	 * @param table target table
	 * @param query query to load the records from.
	 * @param truncateTable whether the table should be truncated before the new data would be loaded to PA Table, both
	 * 		  for reading and writing the records into the table.
	 * @return number of loaded rows
	 */
	long loadTable(DatamartContext.Table table,  DatamartContext.SqlQuery query, boolean truncateTable);

	/**
	 * Removes all rows but keeps the table, so it can be loaded again.
	 */
	void truncateTable(DatamartContext.Table table);

	/**
	 * Removes the table itself. Later calls must not use this table reference.
	 */
	void dropTable(DatamartContext.Table table);

	/**
	 * Starts the custom provided docker image for the calculation with specified parameters
	 * @param imageName docker image name
	 * @param imageTag docker image tag
	 * @param args args for new docker container
	 * @param modelDetail info about backend model
	 */
	void startJobTriggerCalculation(String imageName, String imageTag, String args, String modelDetail);

}
