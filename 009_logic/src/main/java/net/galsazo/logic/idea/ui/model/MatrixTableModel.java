/*
 * Turns a calculation result into a Swing table for display. fromElementResult is the entry point:
 * it recognises a workflow, a matrix map, a ResultMatrix, a plain list of records or a single
 * extended record, and picks the records and column names from it. For extended records it also
 * looks up field metadata through getMetas. The constructor then fills the data vector with
 * getMatrixData and builds HTML headers with getColumnNames. Raw field names and records are kept
 * in fields because the visible headers are HTML and no longer match the keys.
 */
package net.galsazo.logic.idea.ui.model;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.lmformulaengine.model.MapExtended;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.holders.WorkflowHolder;
import net.galsazo.logic.core.model.holders.WorkflowStepHolder;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.server.dto.calculation.ResultMatrix;

public class MatrixTableModel extends DefaultTableModel {
    /**
     * Limit used by getColumns: once the collected column set or a single record exceeds it, the
     * list is shown as one unnamed column instead.
     */
    public static final int MAX_TABLE_COLUMNS = 200;

    /**
     * Raw keys in column order, read back by getOriginalColumnName and isValid; an empty list
     * means no usable columns were found.
     */
    private List<String> fieldNames;
    private List<Map<String, Object>> entries;

    public MatrixTableModel(List<String> fieldNames, List<Map<String, Object>> entries, Map<String, BaseMap> metas) {
        // The sizes given here are replaced at once by setDataVector below, which sets the real
        // rows and headers.
        super(entries.size(), fieldNames.size());
        this.fieldNames = fieldNames;
        this.entries = entries;
        setDataVector(getMatrixData(fieldNames, entries), getColumnNames(fieldNames, metas));
    }

    /**
     * Each header has three HTML lines: bold field name, label, italic field type. "&nbsp;" keeps
     * an empty line at full height so all headers line up.
     */
    private Object[] getColumnNames(List<String> fieldNames, Map<String, BaseMap> metas) {
        List<String> columnNames = new ArrayList<>(fieldNames.size());
        for (var columnName : fieldNames) {
            // Without metadata both extra lines stay blank. Example: field price with label Price
            // and a known field type gives <html><b>price</b><br>Price<br><i>type
            // description</i></html>.
            String label = "&nbsp;";
            String fieldType = "&nbsp;";

            if (metas != null && metas.get(columnName) != null) {
                label = metas.get(columnName).getStringValue("label");
                Integer fieldTypeInt = metas.get(columnName).getIntValue("fieldType");
                if (fieldTypeInt != null) {
                    fieldType = "<i>" + FieldNode.getFieldTypeDescription(fieldTypeInt) + "</i>";
                }
            }

            columnNames.add("<html><b>" + columnName + "</b><br>" + label + "<br>" + fieldType + "</html>");
        }

        return columnNames.toArray();
    }

    private Object[][] getMatrixData(List<String> fieldNames, List<Map<String, Object>> entries) {
        // At least one column is allocated so that a value that is not a Map can still go into
        // column 0, even when there are no field names.
        var matrixData = new Object[entries.size()][Math.max(fieldNames.size(), 1)];
        for (int i = 0; i < entries.size(); i++) {
            var record = entries.get(i);
            if (record instanceof Map) {
                for (int j = 0; j < fieldNames.size(); j++) {
                    // Keys absent from a record leave the cell null, so records with fewer keys
                    // than the union of columns show blanks; String values are passed through
                    // LogicManagerUtil.enrichHtml first.
                    if (record.containsKey(fieldNames.get(j))) {
                        var value = record.get(fieldNames.get(j));
                        matrixData[i][j] = value instanceof String ? LogicManagerUtil.enrichHtml((String) value) : value;
                    } else {
                        matrixData[i][j] = null;
                    }
                }
            } else {
                // Reached when a raw list holds non-map values; the whole value becomes the first
                // cell of its row.
                matrixData[i][0] = record;
            }

        }
        return matrixData;
    }

    public static MatrixTableModel fromElementResult(Object model, MetadataCache metadataCache, String resultType) {
        List<String> columns = new ArrayList<>();
        Map<String, BaseMap> metas = null;
        List records = new ArrayList<>();

        // A plain Map is wrapped in BaseMap so that the workflow and matrix branches below, which
        // test for BaseMap, accept it.
        if (model instanceof Map && !(model instanceof BaseMap)) {
            model = new BaseMap((Map<String, ?>) model);
        }
        if (model != null) {
            // Output could be a map with metadata
            Object recordWithMeta = null;
            if (model instanceof BaseMap && CalculationResultType.WORKFLOW.name().equals(resultType)) {
                try {
                    var workflow = WorkflowHolder.fromObject(model, WorkflowHolder.class);
                    var steps = workflow.getSteps();
                    // Each step is followed directly by its own sub-steps: step 1, its sub-steps,
                    // step 2, its sub-steps, and so on.
                    for (var step : steps) {
                        records.add(step);

                        var subSteps = step.getSubSteps();
                        for (var subStep : subSteps) {
                            records.add(subStep);
                        }
                    }
                    // Columns are assigned only after every step has been read; if reading the
                    // workflow throws, the exception is dropped, columns stays empty and isValid
                    // reports false.
                    columns = WorkflowStepHolder.getAllColumns();
                } catch (Exception e) {
                    // ignore
                }
            } else if (model instanceof BaseMap && CalculationResultType.MATRIX.name().equals(resultType)) {
                // A matrix map carries its rows under entries and its header order under columns.
                records = ((BaseMap) model).getListValue("entries");
                columns = ((BaseMap) model).getListValue("columns");
            } else if (model instanceof ResultMatrix) {
                records = ((ResultMatrix) model).getEntries();
                columns = ((ResultMatrix) model).getColumns();
            } else if (model instanceof List) {
                records = ((List) model);
                // Columns are the union of all record keys in first-seen order; for example,
                // records with keys {a,b} and {b,c} give a, b, c.
                columns = getColumns(records);
                if (!records.isEmpty()) {
                    // Only the first record is checked for metadata, so a list of extended records
                    // takes its columns and metas from that record alone.
                    recordWithMeta = records.get(0);
                }
            } else if (model instanceof MapExtended) {
                recordWithMeta = model;
                records.add(model);
            }

            if (recordWithMeta instanceof MapExtended) {
                // This replaces whatever columns were chosen above with this record's own key
                // order.
                columns = new ArrayList(((MapExtended) recordWithMeta).keySet());
                metas = getMetas((MapExtended) recordWithMeta, metadataCache);
            }
        }

        // With a null model all lists are empty, which gives a zero-row, zero-column table that
        // isValid reports as invalid.
        return new MatrixTableModel(columns, records, metas);
    }

    private static List<String> getColumns(List records) {
        Set<String> columns = new LinkedHashSet<>();
        for (var record : records) {
            // A non-map record, or a size above MAX_TABLE_COLUMNS, turns the whole list into a
            // single column named by an empty string. The size is checked before each addAll, so
            // the returned set can exceed the limit by up to one record's keys.
            if (!(record instanceof Map) || columns.size() > MAX_TABLE_COLUMNS || ((Map) record).size() > MAX_TABLE_COLUMNS) {
                return ImmutableList.of("");
            }
            columns.addAll(((Map) record).keySet());
        }
        return new ArrayList<>(columns);
    }

    private static Map<String, BaseMap> getMetas(MapExtended extendedRecord, MetadataCache metadataCache) {
        // With no cache there is no metadata, and getColumnNames falls back to blank header lines.
        if (metadataCache == null) return null;

        try {
            String typeCodeStr = extendedRecord.getTypeCode();
            var identifier = extendedRecord.getInstanceIdentifier();

            // Extension types keep their metadata per instance, so they need the instance
            // identifier; a null identifier gives no metadata.
            if (TypeCode.PRODUCTEXTENSION.getShortName().equals(typeCodeStr))
                return identifier == null ? null :
                        (Map) metadataCache.getMetasForInstances(TypeCode.PRODUCTEXTENSION).get(identifier);

            if (TypeCode.CUSTOMEREXTENSION.getShortName().equals(typeCodeStr))
                return identifier == null ? null :
                        (Map) metadataCache.getMetasForInstances(TypeCode.CUSTOMEREXTENSION).get(identifier);

            if (TypeCode.PRODUCT.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.PRODUCT);

            if (TypeCode.CUSTOMER.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.CUSTOMER);

            if (TypeCode.LOOKUPTABLE.getShortName().equals(typeCodeStr)) {
                // A lookup table takes two steps: the identifier selects the table's data object,
                // and that object's numeric id then keys the per-instance metadata.
                Map<String, Object> lookupTable = identifier == null ? null :
                        (Map) metadataCache.getDataObjects(TypeCode.LOOKUPTABLE).get(identifier);

                return lookupTable == null ? null : (Map) metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE).get(
                        ((Number) lookupTable.get("id")).longValue()
                );
            }
            if (TypeCode.PRICERECORD.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.PRICERECORD);

            if (TypeCode.CONTRACTTERMTYPE.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.CONTRACTTERMTYPE);

            if (TypeCode.REBATETYPE.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.REBATETYPE);

            if (TypeCode.REBATEAGREEMENTTEMPLATE.getShortName().equals(typeCodeStr))
                return metadataCache.getMetas(TypeCode.REBATEAGREEMENTTEMPLATE);

            // Price grid and price list items need a numeric identifier, passed as a long to pick
            // that grid's or list's metadata; any other identifier falls through to null.
            if (TypeCode.PRICEGRIDITEM.getShortName().equals(typeCodeStr) && identifier instanceof Number)
                return metadataCache.getMetasForPriceListOrGrid(TypeCode.PRICEGRIDITEM,
                        ((Number) identifier).longValue());

            if (TypeCode.PRICELISTITEM.getShortName().equals(typeCodeStr) && identifier instanceof Number)
                return metadataCache.getMetasForPriceListOrGrid(TypeCode.PRICELISTITEM,
                        ((Number) identifier).longValue());
        } catch (PfxClientException e) {
            // ignore, just don't add metas
        }
        // Reached for unmatched type codes and after a swallowed PfxClientException.
        return null;
    }

    /**
     * Returns the raw key for a column, since the header text from getColumnName is HTML.
     */
    public String getOriginalColumnName(int index) {
        return fieldNames.get(index);
    }

    public List<Map<String, Object>> getEntries() {
        return entries;
    }

    /**
     * False when no columns were found, for example for a null model or a failed workflow read.
     */
    public boolean isValid() {
        return !fieldNames.isEmpty();
    }
}
