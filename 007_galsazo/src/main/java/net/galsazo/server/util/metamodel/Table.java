/*
 * Describes a MetaModel table from a fixed name, type, schema and remarks, together with a column
 * list that other code fills. getColumns hands out that live list, so the columns added to it are
 * exactly what the inherited name lookups search.
 */
package net.galsazo.server.util.metamodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.apache.metamodel.schema.AbstractTable;
import org.apache.metamodel.schema.Relationship;
import org.apache.metamodel.schema.TableType;

public class Table extends AbstractTable {
    private static final long serialVersionUID = 1;

    protected final List<org.apache.metamodel.schema.Column> columns = new ArrayList<>();
    protected final Schema schema;
    protected final TableType type;
    protected final String remarks;
    protected final String name;

    protected Table(String name, TableType type, Schema schema, String remarks) {
        this.name = name;
        this.type = type;
        this.schema = schema;
        this.remarks = remarks;
    }

    /**
     * Searches by name through the inherited lookup over getColumns and casts the hit to this
     * package's Column, so every column in the list must be of that type; a miss gives null.
     */
    public Column getColumn(String columnName) {
        return (Column)super.getColumnByName(columnName);
    }

    @Override
    public List<org.apache.metamodel.schema.Column> getColumns() {
        return columns;
    }

    @Override
    @JsonIgnore
    public Schema getSchema() {
        return schema;
    }

    @Override
    public TableType getType() {
        return type;
    }

    @Override
    public List<Relationship> getRelationships() {
        return null;
    }

    @Override
    public String getRemarks() {
        return this.remarks;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getQuote() {
        return null;
    }

}
