/*
 * Swing table model that keeps BaseMap rows as vectors ordered by the column list. Maps are
 * flattened by reading each column key in order, and rows are rebuilt into maps by pairing each
 * column name with the cell at the same position. The column identifiers are the only link between
 * the two directions, so they must match the map keys.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class BaseMapTableModel extends DefaultTableModel {

    public BaseMapTableModel(@NotNull List<String> columns) {
        // The model starts with 10 empty rows until setData replaces them.
        super(new Vector(columns), 10);
    }

    public void setData(List<BaseMap> data) {
        // A null list leaves an empty row set. Otherwise this vector is replaced by one converted
        // row per map.
        Vector<Vector<Object>> rows = new Vector(data == null ? 10 : data.size());
        if (data != null) {
            rows = data.stream()
                    .map(row -> mapToVector(row))
                    .collect(Collectors.toCollection(Vector::new));
        }
        setDataVector(rows, columnIdentifiers);
    }

    private Vector<Object> mapToVector(BaseMap row) {
        // A null map produces a null row vector instead of a vector of nulls.
        if (row == null)
            return null;

        return (Vector) columnIdentifiers.stream()
                .map(column -> row.get(column))
                .collect(Collectors.toCollection(Vector::new));
    }

    private BaseMap rowVectorToBaseMap(Vector vector) {
        BaseMap result = new BaseMap();
        for (int col = 0; col < columnIdentifiers.size(); col++) {
            // Keys follow the column order, and each cell at index col is stored under column col.
            result.put((String) columnIdentifiers.get(col), vector.get(col));
        }
        return result;
    }

    public BaseMap getRow(int rowIndex) {
        // An out-of-range index returns null rather than throwing.
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            Vector vector = dataVector.get(rowIndex);
            return rowVectorToBaseMap(vector);
        }
        return null;
    }

    public List<BaseMap> getData() {
        return dataVector.stream()
                .map(row -> rowVectorToBaseMap(row))
                .collect(Collectors.toList());
    }

    public void addRow(BaseMap row) {
        super.addRow(mapToVector(row));
    }

    public void updateRow(BaseMap row, int rowIndex) {
        // An out-of-range index is ignored. Otherwise each column is overwritten with whatever the
        // map returns for its key, through setValueAt, so each cell change notifies listeners.
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            for (int col = 0; col < columnIdentifiers.size(); col++) {
                Object value = row.get((String) columnIdentifiers.get(col));
                setValueAt(value, rowIndex, col);
            }
        }
    }
}
