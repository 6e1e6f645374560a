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
 * Context handed to model formulas. It gives access to definitions, inputs, trees, records, params
 * and tables of the model.
 */
public interface ModelFormulaContext {

	/**
	 * @return unique name of this formula
	 */
	String getUniqueName();

	/**
	 * @return label
	 */
	String getLabel();

	/**
	 * Returns the name of the source the model reads from.
	 */
	String getSourceName();

	/**
	 * @return definition map
	 */
	Map<String,Object> getDef();

	/**
	 * @return map of defaults
	 */
	Map<String,Object> getDefaults();

	/**
	 * @return map of inputs
	 */
	Map<String,Object> getInput();

	/**
	 * @return this context
	 */
	ModelFormulaContext addField(Object input);

	/**
	 * @return list of fields
	 */
	Collection<Object> getFields();

	/**
	 * @return data query prepared for fetching data from the source
	 */
	DatamartContext.Query getSourceQuery();

	/**
	 * @param query data query prepared for fetching data from the source
	 */
	void setSourceQuery(DatamartContext.Query query);

	/**
	 * @return calculation step
	 */
	Object getCalculationStep();

	/**
	 * @return tree root
	 */
	Long addTree(String rootLabel,Collection<String> dimensions);

	/**
	 * @return tree root
	 */
	List<Long> addTree(String rootLabel,Matrix2D path,Collection<String> next);

	/**
	 * @return tree root
	 */
	List<Long> addTree(String rootLabel,Matrix2D path,Collection<String> dimensionNames,Collection<String> levelLabels,String parentIdCol,String labelCol);

	/**
	 * Deletes the tree with the given name.
	 */
	void deleteTree(String treeName);

	/**
	 * @return tree id
	 */
	Long addTreeNode(Long parentId,String label,String dimensionName,String dimensionValue,Filter filterNodePath);

	/**
	 * @return tree id
	 */
	Long findTreeNode(String label, List<String> labels);

	/**
	 * @return path of the filter node
	 */
	Map<String, Object> getFilterNodePath(Long nodeId);

	/**
	 * @return filter node
	 */
	FilterNode getFilterNode();

	/**
	 * @return outwardConfigNodeFilter from filternode in context
	 */
	Map<String, Object> getFilterNodePath();


	/**
	 * @return record id
	 */
	Object addRecord(String category,CalendarUtil.TimePeriod timePeriod,Map<String,?> fields,Map<String,FieldFormatType> formats,boolean... useCache);

	/**
	 * @return record map
	 */
	Map<String,Object> getRecord();

	/**
	 * @return count of deleted records
	 */
	int deleteRecords();

	/**
	 * @return record map
	 */
	Map<String,Object> findRecord(String id,Date date,String key);

	/**
	 * Returns records matching the filter, ordered by the given fields. An empty orderBy array
	 * leaves the order unspecified.
	 */
	List<Map<String,Object>> findRecords(Filter where,String... orderBy);

	/**
	 * Adds the calc item, or updates it if it already exists, linking it to the given data source
	 * and data feed.
	 */
	Object addOrUpdateCalcItem(Object item,Object dataSource,Object dataFeed);

	/**
	 * @return map of parameters
	 */
	Map<String,Object> getParams();

	/**
	 * @return parameter value
	 */
	Object setParam(String name,Object value,boolean... useCache);

	/**
	 * Returns the names of the attachments. Throws IOException if they cannot be read.
	 */
	List<String> getAttachments() throws IOException;

	/**
	 * Returns newly added table. This method is triggering table added to your model.
	 * @param uniqueName
	 * @param matrixOrLoadedObject
	 */
	DatamartContext.Table addTable(String uniqueName,Object matrixOrLoadedObject) throws Exception;

	/**
	 * Loads data into the given table.
	 * @param table
	 * @param data
	 * @return number of loaded rows
	 */
	long loadTable(DatamartContext.Table table,Object data) throws Exception;

	/**
	 * @param force truncate existing table ? enabling this parameter might slow the procedure down significantly
	 */
	long loadTable(DatamartContext.Table table,Object data,boolean force) throws Exception;

	/**
	 * Looks up a model table by name.
	 */
	DatamartContext.Table getTable(String name);

	/**
	 * Drops the named table. The boolean result reports the outcome.
	 */
	boolean dropTable(String name);

	/**
	 * Removes all rows from the table.
	 */
	void truncateTable(DatamartContext.Table table);

	/**
	 * Mutable node of a model tree. All fields are public and may be null, and children holds the
	 * nested nodes.
	 */
	public static class TreeNode {

		public Long id;

		public Long parentId;

		public String name;

		public Filter filter;

		public String output;

		public Collection<TreeNode> children;

		@Override
		public String toString(){
			// Prints only id, filter and output. The name, parentId and children fields are left
			// out.
			return "[id:" + id + ", filter: " + filter + ", output:" + output + "]";
		}
	}
}
