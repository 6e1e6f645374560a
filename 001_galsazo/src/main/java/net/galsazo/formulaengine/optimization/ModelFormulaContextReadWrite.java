package net.galsazo.formulaengine.optimization;

import java.util.Map;

/**
 * Adds table changes and job starts; ForFormulaDeployment implements these as no-ops.
 */
public interface ModelFormulaContextReadWrite extends ModelFormulaContextReadOnly {

    /**
     * Creates a new temporary table or overrides an existing table with the same name
     *
     * @param name name of the table to create
     * @param schema a map where the key is the column name and the value is the datatype
     * @return a reference to the table
     */
    Object addTable(String name, Map<String, Object> schema);

    /**
     * Loads data from a source to a table
     *
     * @param target target table initialized with calls to {@link #addTable(String, Map)}
     * @param name the source of the data
     * @param replace whether to replace existing data on the table
     * @return the number of loaded records
     */
    long loadTable(Object target, Object name, boolean replace);

    /**
     * Removes all the records from a table while keeping the table structure
     *
     * @param name the name of the table to truncate
     */
    void truncateTable(Object name);

    /**
     * Deletes the temp table
     *
     * @param name the name of the table to delete
     */
    void dropTable(Object name);

    /**
     * Starts a job trigger calculation.
     *
     * @param imageName Name of the image to run.
     * @param imageTag Tag of the image to run.
     * @param parameters Parameters for the calculation.
     * @param calculationContext Context of the calculation.
     */
    void startJobTriggerCalculation(String imageName, String imageTag, String parameters, String calculationContext);
}
