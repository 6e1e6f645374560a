/*
 * Wraps a map and exposes its "entries" list of row maps and its "columns" list of column names,
 * apparently for tabular results.
 */
package net.galsazo.logic.core.model.holders;

import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.model.ObjectHolder;

public class ResultMatrixHolder extends ObjectHolder {

    public ResultMatrixHolder(Map<String, Object> holder) {
        super(holder);
    }

    public List<Map<String, Object>> getEntries() {
        return getArrayValue("entries");
    }

    public List<String> getColumns() {
        return getArrayValue("columns");
    }

}
