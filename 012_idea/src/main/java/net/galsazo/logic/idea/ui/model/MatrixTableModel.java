/*
 * Builds the grid's table model from a calculation result. fromElementResult picks the records and
 * column names according to the result's shape and type, and reads field metadata when the first
 * record is a MapExtended. The constructor then fills the cell matrix and builds three-line HTML
 * headers from that metadata. Plain field names are kept separately, so getOriginalColumnName can
 * map a column index back to its field. isValid reports whether any column was found.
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
import net.galsazo.formulaengine.scripting.portlets.ResultMatrix;
import net.galsazo.lmformulaengine.model.MapExtended;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.holders.WorkflowHolder;
import net.galsazo.logic.core.model.holders.WorkflowStepHolder;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public class MatrixTableModel extends DefaultTableModel {

    /**
     * Caps the columns inferred from list results; past this, getColumns collapses to a single
     * blank column.
     */
    public static final int MAX_TABLE_COLUMNS = 200;

    /**
     * The plain field names, kept because the displayed headers are HTML.
     */
    private List<String> fieldNames;

    /**
     * The row and column counts given to super are replaced by setDataVector, so the built matrix
     * and headers decide the final shape.
     */
    public MatrixTableModel(List<String> fieldNames, List<Map<String, Object>> entries, Map<String, BaseMap> metas) {
        super(entries.size(), fieldNames.size());

        this.fieldNames = fieldNames;

        setDataVector(getMatrixData(fieldNames, entries), getColumnNames(fieldNames, metas));
    }

    /**
     * Each header has three lines: the bold field name, the label, and the italic field-type
     * description. "&nbsp;" holds the place of a missing label or type so that all headers keep
     * the same height.
     */
    private Object[] getColumnNames(List<String> fieldNames, Map<String, BaseMap> metas) {
        List<String> columnNames = new ArrayList<>(fieldNames.size());
        for (String columnName: fieldNames) {
            // HTML is necessary for multi-line text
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
        // There is at least one column, so non-map records have a cell in column 0 even when no
        // field names exist.
        Object[][] matrixData = new Object[entries.size()][Math.max(fieldNames.size(), 1)];

        for (int i = 0; i < entries.size(); i++) {
            Object record = entries.get(i);
            if (record instanceof Map) {
                Map<String, Object> entry = (Map) record;
                for (int j = 0; j < fieldNames.size(); j++) {
                    // Keys missing from a record give null cells, and String values pass through
                    // LogicManagerUtil.enrichHtml before display.
                    if (entry.containsKey(fieldNames.get(j))) {
                        Object value = entry.get(fieldNames.get(j));
                        matrixData[i][j] = (value instanceof String) ? LogicManagerUtil.enrichHtml((String) value) : value;
                    } else {
                        matrixData[i][j] = null;
                    }
                }
            } else {
                // A non-map record goes whole into the first column, and the rest of its row stays
                // null.
                matrixData[i][0] = record;
            }
        }

        return matrixData;
    }

    public static MatrixTableModel fromElementResult(Object model, MetadataCache metadataCache, String resultType) {
        List<String> columns = new ArrayList<>();
        Map<String, BaseMap> metas = null;
        List records = new ArrayList<>();

        if (model != null) {
            Object recordWithMeta = null;
            // A WORKFLOW BaseMap is flattened into one row per step, each followed by its
            // sub-steps. Any exception leaves columns empty, so isValid returns false.
            if (model instanceof BaseMap && CalculationResultType.WORKFLOW.name().equals(resultType)) {
                try {
                    WorkflowHolder workflow = WorkflowHolder.fromObject(model, WorkflowHolder.class);
                    List<WorkflowStepHolder> steps = workflow.getSteps();
                    for (WorkflowStepHolder step : steps) {
                        records.add(step);
                        List<WorkflowStepHolder> subSteps = step.getSubSteps();
                        for (WorkflowStepHolder subStep : subSteps) {
                            records.add(subStep);
                        }
                    }
                    columns = WorkflowStepHolder.getAllColumns();
                } catch (Exception e) {
                    //ignore
                }
            } else if (model instanceof BaseMap && CalculationResultType.MATRIX.name().equals(resultType)) {
                // A MATRIX BaseMap supplies its rows and headers under the keys "entries" and
                // "columns".
                records = ((BaseMap) model).getListValue("entries");
                columns = ((BaseMap) model).getListValue("columns");
            } else if (model instanceof ResultMatrix) {
                records = ((ResultMatrix) model).getEntries();
                columns = ((ResultMatrix) model).getColumns();
            } else if (model instanceof List) {
                records = (List) model;
                // Columns are the union of keys across all records; the first record is kept as a
                // possible metadata source.
                columns = getColumns(records);
                if (!records.isEmpty()) {
                    recordWithMeta = records.get(0);
                }
            } else if (model instanceof MapExtended) {
                recordWithMeta = model;
                records.add(model);
            }

            // A MapExtended record replaces the computed union with its own keys in order, and
            // supplies field metadata for the headers.
            if (recordWithMeta instanceof MapExtended) {
                columns = new ArrayList<String>(((MapExtended)recordWithMeta).keySet());
                metas = getMetas((MapExtended)recordWithMeta, metadataCache);
            }
        }

        return new MatrixTableModel(columns, records, metas);
    }

    /**
     * Collects keys in first-seen order, so [{a,b},{b,c}] gives [a,b,c]. A non-map record, such as
     * in [{a},"x"], returns the single blank column [""], and so does exceeding the cap. The size
     * check runs before each addAll, so the union can pass 200 after the last record.
     */
    private static List<String> getColumns(List records) {
        Set<String> columns = new LinkedHashSet<>();
        for (Object record: records) {
            if (!(record instanceof Map) || columns.size() > MAX_TABLE_COLUMNS || ((Map) record).size() > MAX_TABLE_COLUMNS) {
                return ImmutableList.of("");
            }
            columns.addAll(((Map) record).keySet());
        }
        return new ArrayList<>(columns);
    }

    /**
     * Chooses the metadata source from the record's type code. Extension types are looked up per
     * instance identifier, and price grid and price list items need a numeric identifier. A null
     * cache, an unmatched type, a missing identifier or a PfxClientException all give null.
     */
    private static Map<String, BaseMap> getMetas(MapExtended extendedRecord, MetadataCache metadataCache) {
        if (metadataCache == null) {
            return null;
        }

        try {
            String typeCodeStr = extendedRecord.getTypeCode();
            Object identifier = extendedRecord.getInstanceIdentifier();
            if (TypeCode.PRODUCTEXTENSION.getShortName().equals(typeCodeStr)) {
                return (identifier == null) ? null : metadataCache.getMetasForInstances(TypeCode.PRODUCTEXTENSION).get(identifier);

            } else if (TypeCode.CUSTOMEREXTENSION.getShortName().equals(typeCodeStr)) {
                return (identifier == null) ? null : metadataCache.getMetasForInstances(TypeCode.CUSTOMEREXTENSION).get(identifier);

            } else if(TypeCode.PRODUCT.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.PRODUCT);

            } else if(TypeCode.CUSTOMER.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.CUSTOMER);

            } else if(TypeCode.LOOKUPTABLE.getShortName().equals(typeCodeStr)) {
                // For lookup tables, the identifier selects the data object, and that object's
                // numeric "id" then selects the metadata.
                Map<String, Object> lookupTable = (identifier == null) ? null : metadataCache.getDataObjects(TypeCode.LOOKUPTABLE).get(identifier);
                return (lookupTable == null) ? null : metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE)
                        .get(((Number) lookupTable.get("id")).longValue());

            } else if(TypeCode.PRICERECORD.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.PRICERECORD);

            } else if(TypeCode.CONTRACTTERMTYPE.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.CONTRACTTERMTYPE);
            } else if(TypeCode.REBATETYPE.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.REBATETYPE);
            } else if(TypeCode.REBATEAGREEMENTTEMPLATE.getShortName().equals(typeCodeStr)) {
                return metadataCache.getMetas(TypeCode.REBATEAGREEMENTTEMPLATE);
            } else if(TypeCode.PRICEGRIDITEM.getShortName().equals(typeCodeStr) && identifier instanceof Number) {
                return metadataCache.getMetasForPriceListOrGrid(TypeCode.PRICEGRIDITEM, ((Number)identifier).longValue());
            } else if(TypeCode.PRICELISTITEM.getShortName().equals(typeCodeStr) && identifier instanceof Number) {
                return metadataCache.getMetasForPriceListOrGrid(TypeCode.PRICELISTITEM, ((Number)identifier).longValue());

            } else {
                return null;
            }
        } catch (PfxClientException e) {
            return null;
        }
    }

    /**
     * Maps a table column index back to the plain field name in fieldNames.
     */
    public String getOriginalColumnName(int index) {
        return fieldNames.get(index);
    }

    /**
     * ResultViewerPanel uses this to decide whether the Grid tab is selected.
     */
    public boolean isValid() {
        return !fieldNames.isEmpty();
    }
}
