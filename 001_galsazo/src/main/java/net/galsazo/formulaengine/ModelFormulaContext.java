package net.galsazo.formulaengine;

import com.googlecode.genericdao.search.Filter;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.common.util.CalendarUtil;
import net.galsazo.domain.FilterNode;
import net.galsazo.formulaengine.scripting.Matrix2D;

/**
 * Functions exposed to formulas in the context of a calculation node within a model stage
 */
public interface ModelFormulaContext {

    /**
     * Plain mutable node: all fields are public and may be null, including children.
     */
    class TreeNode {

        public Long id;
        public Long parentId;
        public String name;
        public Filter filter;
        public String output;
        /**
         * Not read by toString, so printing a node does not walk its subtree.
         */
        public Collection<TreeNode> children;

        @Override
        public String toString() {
            // Omits name, parentId and children; nodes that differ only in those print the same.
            return "[id:" + id + ", filter: " + filter + ", output:" + output + "]";
        }
    }

    /**
     * Returns the unique name of the current calculation node or {@code null} if running in the context of a step
     */
    String getUniqueName();

    /**
     * Returns the label of the current calculation node or {@code null} if running in the context of a step
     */
    String getLabel();

    /**
     * Returns the name of the input table of current node
     */
    String getSourceName();

    /**
     * Returns a compiled definition of the current node
     */
    Map<String, Object> getDef();

    /**
     * Returns a map where keys are field IDs and values their fields' samples
     */
    Map<String, Object> getDefaults();

    /**
     * Returns the current input record as a map for which keys are field IDs
     */
    Map<String, Object> getInput();

    /**
     * Adds a virtual field to the calculation
     *
     * @param fieldSpecs the field's specifications
     * @return a reference to the current context object
     */
    ModelFormulaContext addField(Object fieldSpecs);

    /**
     * Returns the list of output fields up to and including the current field
     *
     * @return list of virtual fields
     */
    Collection<Object> getFields();

    /**
     * Returns the query that produces the source data for the calculation
     *
     * @return previously set source query
     */
    Object getSourceQuery();

    /**
     * Sets the query that produces the source data for the calculation
     *
     * @param query table reference
     */
    void setSourceQuery(Object query);

    /**
     * Returns the name of the step if currently evaluating a step or {@code null} if in the context of a calculation node
     */
    Object getCalculationStep();

    /**
     * Creates an empty tree with name {@code name}
     *
     * @param name name of tree
     * @param optionalElements collection of additional element names that can be used as tree nodes outputs
     * @return unique ID of the tree
     */
    Long addTree(String name, Collection<String> optionalElements);

    /**
     * Creates a tree from a matrix where each row is a path from root to leaf
     *
     * @param name name of tree
     * @param matrix matrix of columns
     * @param optionalElements collection of additional element names that can be used as tree nodes outputs
     * @return a list with the unique IDs of the nodes in the tree where the order matches the order of rows in the matrix
     */
    List<Long> addTree(String name, Matrix2D matrix, Collection<String> optionalElements);

    /**
     * Creates a tree from a matrix where each row is a record representing a node where a contiguous group of columns define the parent id
     * attribute
     * <p>
     * If not {@code parentId} is passed then the record is assumed to be a root node.
     * </p>
     * <p>
     * The elements defined as additional nodes can be used in the tree to assign an output to a node. Each element can be assigned in more
     * than one node but the node aggregator must be SUM.
     * </p>
     * <p>
     * The result is a List with the unique IDs of the nodes in the tree where the order matches the order of rows in the matrix and contains
     * {@code null} elements for rows containing invalid parent Ids
     * </p>
     * <p>
     * If the column where {@code nameColumn} was passed is bigger than the matrix an exception will be thrown
     * </p>
     *
     * @param name name of the tree
     * @param matrix matrix of columns
     * @param optionalElements collection of additional element names that can be used as tree nodes outputs
     * @param idParentIdColumn collection with the names of the columns containing the record ID and the parent ID
     * @param nameColumn name of the column that contains the node name
     * @param outputColumn name of the column that contains the node output
     * @return a list with the unique IDs of the nodes in the tree where the order matches the order of rows in the matrix and has null for
     * invalid parent IDs
     */
    List<Long> addTree(String name, Matrix2D matrix, Collection<String> optionalElements, Collection<String> idParentIdColumn, String nameColumn, String outputColumn);

    /**
     * Deletes the tree and all its nodes
     *
     * @param tree name of tree or unique ID returned by previous calls to this method
     */
    void deleteTree(String tree);

    /**
     * Adds a node to an existing tree
     *
     * @param parent the node where this node will be attached, or {@code null} for root nodes
     * @param name the name returned by calling {@link FilterNode#getUidString()}
     * @param output the output field id
     * @param uid the unique id for this node used for finding the path from root
     * @param filter optional filter for the records that will be evaluated against this element
     * @return unique node ID
     */
    Long addTreeNode(Long parent, String name, String output, String uid, Filter filter);

    /**
     * Finds the node in a tree, the call will throw if the tree name has not been used to create a tree
     *
     * @param treeName name used to create the tree
     * @param path list of the uuids of the element starting with the root element.
     * @return the unique ID of the node
     */
    Long findTreeNode(String treeName, List<String> path);

    /**
     * Gets the definition of a node in the tree
     *
     * @param uniqueId the unique id of the node whose path to take
     * @return a {@link Map} containing the following elements: uuid: unique identifier of current node name: the name of the current node
     * filter: the filter for this node element: the filter for the record filterNode: the original {@link FilterNode} object
     * children (list): the list of children of the node in {@link FilterNode} format result (list of maps): the list of elements in the
     * filter node with their results from input applied the same way as they will be applied for the records
     */
    Map<String, Object> getFilterNodePath(Long uniqueId);

    /**
     * Returns the filter node instance related to the current record
     *
     * @return the current record FilterNode object or error if not calculation
     */
    FilterNode getFilterNode();

    /**
     * Gets the execution path for the current record
     *
     * @return a {@link Map} containing the following elements: uuid: unique identifier of current node name: the name of the current node
     * filter: the filter for this node element: the filter for the record filterNode: the original {@link FilterNode} object
     * children (list): the list of children of the node in {@link FilterNode} format result (list of maps): the list of elements in the
     * filter node with their results from input applied the same way as they will be applied for the records
     */
    Map<String, Object> getFilterNodePath();

    /**
     * Adds a record to an internal context table
     *
     * @param table context table
     * @param keys time period of the record
     * @param record record to insert
     * @param timeAttributeTypes dictionary for the format types of the time attributes
     * @param useAuxTable optional boolean param indicating whether the operation should run on a session-specific auxiliary table,
     *     rather than on the main table target of this function.
     * @return key of the added record
     */
    Object addRecord(String table, CalendarUtil.TimePeriod keys, Map<String, ?> record, Map<String, FieldFormatType> timeAttributeTypes, boolean ...useAuxTable);

    /**
     * Returns the current record being processed or {@code null} if not in the context of a calculation
     *
     * @return current record or {@code null}
     */
    Map<String, Object> getRecord();

    /**
     * Deletes all records matching the current record
     *
     * @return number of records deleted
     */
    int deleteRecords();

    /**
     * Returns the record matching the current date and passed key
     *
     * @param table table name
     * @param date reference date
     * @param key record key
     * @return the record or {@code null} if not found
     */
    Map<String, Object> findRecord(String table, Date date, String key);

    /**
     * Returns all the records matching the passed filter
     *
     * @param filter query filter on the records
     * @param sortBy attribute names for sorting
     * @return dataset of records
     */
    List<Map<String, Object>> findRecords(Filter filter, String... sortBy);

    /**
     * Updates the value of a calculation item and returns the previous value
     *
     * @param attribute name of the attribute holding the calculation items
     * @param calcItemKey item key
     * @param value item value
     * @return the previous value for the key, or null if key not previously assigned
     */
    Object addOrUpdateCalcItem(Object attribute, Object calcItemKey, Object value);

    /**
     * Provides read access to the parameters received from the caller of the model
     *
     * @return parameters for model execution
     */
    Map<String, Object> getParams();

    /**
     * Sets/overrides a runtime param
     *
     * @param paramName name of parameter
     * @param paramValue value of parameter
     * @return previous value stored in provided parameter, {@code null} if was not set
     */
    Object setParam(String paramName, Object paramValue, boolean ...keepExisting);

    /**
     * Gets the names of the attachments passed in the model invocation
     *
     * @return a {@link List} with the names of the attachments
     * @throws IOException
     */
    List<String> getAttachments() throws IOException;

    /**
     * Creates a new temporary table or updates an existing table's structure.
     *
     * @param table table name
     * @param tableSpecs configuration for creating or overwriting tables
     * @return configuration for the table
     */
    Object addTable(String table, Object tableSpecs) throws Exception;

    /**
     * Loads a given source into a table
     *
     * @param table table to load into
     * @param sourceName source of the data
     * @return count of records added
     */
    long loadTable(Object table, Object sourceName) throws Exception;

    /**
     * Loads a given source into a table
     *
     * @param table table to load into
     * @param sourceName source of the data
     * @param replace whether to replace the table data if it exists
     * @return count of records added
     */
    long loadTable(Object table, Object sourceName, boolean replace) throws Exception;

    /**
     * Gets a reference to an existing context (temporary) table. If the table does not exist, the function fails.
     *
     * @param table table name
     * @return the table if exists
     */
    Object getTable(String table);

    /**
     * Removes all records and the table structure from a context table
     *
     * @param table table name
     * @return true if table was found and dropped
     */
    boolean dropTable(String table);

    /**
     * Removes all records from a context table
     *
     * @param table the table
     */
    void truncateTable(Object table);
}
