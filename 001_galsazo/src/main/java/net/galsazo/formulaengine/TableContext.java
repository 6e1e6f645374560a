/*
 * Declares one contract for working with tables: creating them from several sources (an object, a
 * query result, a query, master, extension or lookup data, or explicit column types), filling them
 * with rows, running SQL updates and queries that return Matrix2D results, and reading the schema
 * through Apache MetaModel types. Many of its methods declare SQLException, so callers must handle
 * it.
 */
package net.galsazo.formulaengine;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.protocol.StreamResults;

/**
 * Context for creating, loading and querying tables.
 *
 */
public interface TableContext {

    void close() throws SQLException;

    int getTotalRows();

    void dropTable(String tableName) throws SQLException;

    void createTable(String tableName, Object obj) throws SQLException;

    void createTableFromQueryResult(String tableName, DatamartQueryResult dmQueryResult) throws SQLException;

    /**
     * Unlike the other createTable variants, this one declares no SQLException, so callers are not
     * forced to catch one here.
     */
    void createTableFromQuery(String tableName, DatamartContext.Query query);

    void createTableFromProductMaster(String tableName, Collection<String> columns) throws SQLException;

    void createTableFromCustomerMaster(String tableName, Collection<String> columns) throws SQLException;

    void createTableFromProductExtension(String tableName, String extensionName, Collection<String> columns) throws SQLException;

    void createTableFromCustomerExtension(String tableName, String extensionName, Collection<String> columns) throws SQLException;

    void createTableFromLookupTable(String tableName, Long lookupTableId, Collection<String> columns) throws SQLException;

    void createTable(String tableName, Map<String, DataType> columnNamesAndTypes, List<String> uniqueColumns) throws SQLException;

    /**
     * Returns number of records (rows)
     *
     * @param dataSource
     *            is the data source which number of rows is being asked for
     * @return the number of rows for the data source
     */
    int count(String dataSource);

    int executeUpdate(String sql) throws SQLException;

    String printTablesDefinitions(String title) throws SQLException;

    java.lang.String toDBDataType(net.galsazo.common.api.pa.DataType dataType);

    org.apache.metamodel.schema.Schema getDefaultSchema();

    org.apache.metamodel.schema.Table[] getTables();

    org.apache.metamodel.schema.Table getTable(java.lang.String tableName);

    /**
     * A String argument binds to the String overload below at compile time, because String is more
     * specific than Object; only other argument types reach this one.
     */
    org.apache.metamodel.query.Query newQuery(java.lang.Object table) throws SQLException;

    org.apache.metamodel.query.Query newQuery(java.lang.String fromITem) throws SQLException;

    org.apache.metamodel.query.Query parseQuery(java.lang.String queryString);

    /**
     * The same overload rule applies here: a String argument goes to this variant, and any other
     * query object goes to the Object variant.
     */
    Matrix2D executeQuery(java.lang.String sqlQuery) throws SQLException;

    Matrix2D executeQuery(java.lang.Object query) throws SQLException;

    /**
     * The three loadRows overloads differ only in where the rows come from: a ResultIterator, a
     * StreamResults, or a list of String-keyed maps.
     */
    void loadRows(java.lang.String tableName, AbstractProducer.ResultIterator resIt) throws SQLException;

    void loadRows(java.lang.String tableName, StreamResults results) throws SQLException;

    void loadRows(java.lang.String tableName, List<Map<String, Object>> rows) throws SQLException;

}
