package net.galsazo.formulaengine;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.protocol.StreamResults;

import org.apache.metamodel.DataContext;
import org.apache.metamodel.query.Query;
import org.apache.metamodel.schema.Schema;
import org.apache.metamodel.schema.Table;

/**
 * SQL-level access to a working database through MetaModel. Most methods pass SQLException on to
 * the caller.
 */
public interface TableContext {

	void close() throws SQLException;

	/**
	 * Returns the total row count that this context tracks.
	 */
	int getTotalRows();

	/**
	 * Drops the named table.
	 */
	void dropTable(String tableName) throws SQLException;

	/**
	 * Creates a new table
	 *
	 * @param name new table name
	 * @param def table definition.
	 * @throws SQLException
	 */
	void createTable(String name,Object def) throws SQLException;

	/**
	 * Creates a table from the rows of a datamart query result.
	 */
	void createTableFromQueryResult(String name,DatamartQueryResult rows) throws SQLException;

	/**
	 * Creates a table from a datamart query. Unlike the other create methods, it declares no
	 * SQLException.
	 */
	void createTableFromQuery(String tableName,DatamartContext.Query query);

	/**
	 * These create methods copy only the listed fields from the named master, extension or lookup
	 * source.
	 */
	void createTableFromProductMaster(String tableName,Collection<String> fields) throws SQLException;

	void createTableFromCustomerMaster(String tableName,Collection<String> fields) throws SQLException;

	void createTableFromProductExtension(String tableName,String from,Collection<String> fields) throws SQLException;

	void createTableFromCustomerExtension(String tableName,String from,Collection<String> fields) throws SQLException;

	/**
	 * The lookup table is identified by id rather than by name.
	 */
	void createTableFromLookupTable(String tableName,Long lutId,Collection<String> fields) throws SQLException;

	/**
	 * Creates a new table
	 *
	 * @param columns map from field name to type
	 */
	void createTable(String tableName,Map<String,DataType> columns,List<String> indexes) throws SQLException;

	/**
	 * Execute a SQL query and capture the result in an m x n table. Use this within a try...catch block
	 * to handle possibly thrown exceptions, which contain details of the cause.
	 *
	 * @param query
	 * @return query results
	 */
	@Deprecated
	Matrix2D select(String query) throws SQLException;

	/**
	 * Returns the number of rows in the table with the given name.
	 *
	 * @param tableName
	 * @return row count
	 */
	int count(String tableName);

	/**
	 * Execute an SQL command.
	 *
	 * @param query
	 * @return number of affected rows
	 * @throws SQLException
	 */
	int executeUpdate(String query) throws SQLException;

	/**
	 * Prints the definitions of the tables.
	 *
	 * @param table
	 */
	String printTablesDefinitions(String table) throws SQLException;

	/**
	 * Converts the data type to the database data type.
	 */
	String toDBDataType(DataType dataType);

	/**
	 * Wraps the name in double quotes without escaping them, so a name that already contains a
	 * double quote produces broken SQL. Being private, it can be called only from within this
	 * interface.
	 */
	private static String sqlQuoted(String s) {
		return "\"" + s + "\"";
	}

	/**
	 * Gives direct access to the underlying MetaModel objects.
	 */
	DataContext getDataContext();

	Schema getDefaultSchema();

	/**
	 * Returns the tables of this context as MetaModel tables, not DatamartContext tables.
	 */
	List<Table> getTables();

	Table getTable(String name);

	/**
	 * Starts a MetaModel query on the given table.
	 */
	Query newQuery(Table table) throws SQLException;

	/**
	 * Creates a new query builder object. See the MetaModel
	 * library doc for instructions how to build a query.
	 *
	 * @param name
	 * @return sql query
	 */
	Query newQuery(String name) throws SQLException;

	/**
	 * Parses an SQL query string.
	 * @param query
	 */
	Query parseQuery(String query);

	/**
	 * Executes an SQL query. Use this within a try...catch block to handle possibly
	 * thrown exceptions, which contain details of the cause.
	 *
	 * @param query
	 * @return query results
	 */
	Matrix2D executeQuery(String query);

	/**
	 * Executes a prebuilt query.
	 * @param query query
	 * @return query results
	 * @throws SQLException
	 */
	Matrix2D executeQuery(Query query) throws SQLException;


	/**
	 * Bulk load of data rows to the target table.
	 *
	 * @param targetTable
	 * @param rows
	 * @throws SQLException
	 */
	int loadRows(String targetTable,AbstractProducer.ResultIterator rows) throws SQLException;

	/**
	 * Bulk load of data rows to the target table.
	 *
	 * @param targetTable
	 * @param rows
	 * @throws SQLException
	 */
	int loadRows(String targetTable,StreamResults rows) throws SQLException;

	/**
	 * Bulk load of data rows to the target table.
	 *
	 * @param targetTable
	 * @param rows
	 * @throws SQLException
	 */
	void loadRows(String targetTable,List<Map<String,Object>> rows) throws SQLException;
}
