package net.galsazo.formulaengine.scripting.portlets;

import com.googlecode.genericdao.search.Filter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.common.api.FieldFormatType;
import net.galsazo.domain.LookupTable;
import net.galsazo.domain.PersistedObject;
import net.galsazo.domain.PriceGrid;
import net.galsazo.domain.Pricelist;
import net.galsazo.formulaengine.scripting.AppPages;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.dto.calculation.ComplexCalculationResult;

/**
 * A result matrix is a two dimension table. Define column header names
 * and add rows of cell values.
 */
public interface ResultMatrix extends
        ComplexCalculationResult,
        AppPages,
        Portlet {

    /**
     * @return matrix title
     */
    String getTitle();

    /**
     * Bean-style setters in this interface all delegate to their fluent with-variant and drop the
     * returned matrix. Implementations therefore only need to provide the with-methods.
     */
    default void setTitle(String title) {
        withTitle(title);
    }

    /**
     * Set the title of the matrix displayed in UI
     */
    ResultMatrix withTitle(String title);

    /**
     * Name of preference (for storing column layout).
     */
    String getPreferenceName();

    /**
     * @return true when column layout not to be stored
     */
    boolean isPreferencesDisabled();

    /**
     * Disable storing column layout preference
     */
    default void setDisablePreferences(boolean disablePreferences) {
        withDisablePreferences(disablePreferences);
    }

    /**
     * Disable storing column layout preference
     */
    ResultMatrix withDisablePreferences(boolean disablePreferences);

    /**
     * @return true when column layout not to be sorted
     */
    boolean isSortingDisabled();

    /**
     * Disable column sorting on client
     */
    default void setDisableSorting(boolean disableSorting) {
        withDisableSorting(disableSorting);
    }

    /**
     * Disable column sorting on client
     */
    ResultMatrix withDisableSorting(boolean disableSorting);

    /**
     * @return true if each cell is to be escaped by HTML escaper
     */
    boolean isEscapeHTML();

    /**
     * Escape HTML in cells
     */
    default void setEscapeHTML(boolean escapeHTML) {
        withEscapeHTML(escapeHTML);
    }

    /**
     * Escape HTML in cells
     */
    ResultMatrix withEscapeHTML(boolean escapeHTML);

    /**
     * Set the name of preference to store the column layout in (optional).
     */
    default void setPreferenceName(String preferenceName) {
        withPreferenceName(preferenceName);
    }

    /**
     * Set the name of preference to store the column layout in (optional).
     */
    ResultMatrix withPreferenceName(String preferenceName);

    /**
     * Add more languages and the translation of the column label.
     *
     * @param column column name
     * @param translations map: key = locale, value = the translated label
     */
    default void addColumnTranslation(String column, Map<String, String> translations) {
        // The map is keyed by locale. Each value is the label shown for this column in that
        // locale.
        withColumnTranslation(column, translations);
    }

    /**
     * Add more languages and the translation of the column label.
     *
     * @param column column name
     * @param translations map: key = locale, value = the translated label
     */
    ResultMatrix withColumnTranslation(String column, Map<String, String> translations);

    /**
     * @return More languages and the translation of the column label.
     * map: key = locale, value = the translated label
     */
    Map<String, String> getColumnTranslations();

    /**
     * Add a new column.
     * @param column column label
     */
    default void addColumn(String column) {
        withColumn(column);
    }

    /**
     * Add a new column.
     * @param column column label
     * @return this object
     */
    ResultMatrix withColumn(String column);

    /**
     * Add a new column with description.
     */
    default void addColumn(String column, String tooltip) {
        withColumn(column, tooltip);
    }

    /**
     * Add a new column with description.
     */
    ResultMatrix withColumn(String column, String tooltip);

    /**
     * Add a new columns.
     */
    default void addColumns(Collection<String> columns) {
        withColumns(columns);
    }

    /**
     * Add a new columns.
     */
    ResultMatrix withColumns(Collection<String> columns);

    /**
     * Add a new row/cell values.
     * @param row The row map (column -> value)
     */
    void addRow(Map<String, Object> row);

    /**
     * An array of row/cell values in the same order as method {@link #getColumns()}
     * @param row array of row/cell values
     */
    default void addRow(List<Object> row) {
        // Values are positional and map to columns in the order returned by getColumns().
        withRow(row);
    }

    /**
     * Add a new row/cell values.
     *
     * @param row more cell values
     */
    ResultMatrix withRow(List<Object> row);

    /**
     * Add a whole list of new rows/cell values.
     *
     * @param rows
     */
    ResultMatrix withRows(List<Map<String, Object>> rows);

    /**
     * Add a new row/cell values in the same order as method {@link #getColumns()}
     * @param values array of row/cell values
     */
    void addRow(Object... values);

    /**
     * 
     * @return the list of columns/headers
     */
    List<String> getColumns();
    
    /**
     * 
     * @return the list of entries/rows (each row is a map columnName -> value)
     */
    List<Map<String, Object>> getEntries();

    /**
     *
     * @param column name of the column to search for values
     * @param searchedValue searched value
     * @return entire row (map column -> value), if column contains searchedValue
     */
    Map<String, Object> findRow(String column, Object searchedValue);

    /**
     * Transform columns/rows in resultMatrix, for example for manual pricelist.
     * @param rowField existing columnName to be transformed into row names in the new resultMatrix
     * @return matrix with changed columns/rows
     */
    default ResultMatrix transpose(String rowField) {
        // Default implementation always throws. An implementation that supports transposing must
        // override this method.
        throw new RuntimeException("Method ResultMatrix.transpose() is not supported by debugger");
    }

    /**
     * Transform columns/rows in resultMatrix, for example for manual pricelist.
     * @param rowField existing columnName to be transformed into row names in the new resultMatrix
     * @param newColumn new columnName where current columns are transformed into rowName
     *
     * @return matrix with changed columns/rows
     */
    default ResultMatrix transpose(String rowField, String newColumn) {
        // Default implementation always throws, like the single-argument transpose.
        throw new RuntimeException("Method ResultMatrix.transpose() is not supported by debugger");
    }

    /**
     * Transform ResultMatrix into Matrix2D, for example for further transform into Pivot ResultMatrix.
     *
     * @return result in a Matrix2D object.
     */
    default Matrix2D toMatrix2D() {
        // Default implementation always throws. An implementation must override this method to
        // support conversion.
        throw new RuntimeException("Method ResultMatrix.transpose() is not supported by debugger");
    }


    // ------------------ Advanced cell formatting

    /**
     * Set the default cell format / data type for values.
     */
    default void setDefaultFormat(FieldFormatType format) {
        withDefaultFormat(format);
    }

    /**
     * Set the default cell format / data type for values.
     */
    ResultMatrix withDefaultFormat(FieldFormatType format);

    /**
     * Format used for any column that has no entry in getColumnFormats().
     */
    FieldFormatType getDefaultFormat();

    /**
     * Per-column formats keyed by column name. An entry here takes precedence over the default
     * format.
     */
    Map<String, FieldFormatType> getColumnFormats();

    /**
     * Set the cell format / data type for values.
     * Overwrites the default from {@link #setDefaultFormat(FieldFormatType)}.
     */
    default void setColumnFormat(String column, FieldFormatType format) {
        withColumnFormat(column, format);
    }

    /**
     * Set the cell format / data type for values.
     * Overwrites the default from {@link #withDefaultFormat(FieldFormatType)}.
     */
    ResultMatrix withColumnFormat(String column, FieldFormatType format);

    /**
     * Set the cell format / data type for values.
     * Overwrites the default from {@link #withDefaultFormat(FieldFormatType)}.
     */
    default ResultMatrix withColumnFormats(Map<String, FieldFormatType> columnFormats) {
        // A null map is ignored and the matrix is returned unchanged.
        if (columnFormats != null) {
            for (String columnName : columnFormats.keySet()) {
                // Every key is added as a column before its format is set, so a format map also
                // defines columns. Columns are added in the map's key iteration order; a
                // LinkedHashMap keeps insertion order, a HashMap does not.
                this.addColumn(columnName);
                this.setColumnFormat(columnName, columnFormats.get(columnName));
            }
        }
        return this;
    }

    Map<String, String> getColumnTooltips();

    default void setColumnTooltip(String column, String tooltip) {
        withColumnTooltip(column, tooltip);
    }

    ResultMatrix withColumnTooltip(String column, String tooltip);

    /**
     * When true, the client may filter rows itself.
     */
    boolean isEnableClientFilter();

    default void setEnableClientFilter(boolean enableClientFilter) {
        withEnableClientFilter(enableClientFilter);
    }

    ResultMatrix withEnableClientFilter(boolean enableClientFilter);

    // ------- Styled cell

    /** Default cell type, plain Object */
    interface Cell { }

    /** A Cell with styling formatting */
    interface StyledCell extends Cell {

        /**
         * Each styling method returns the cell, so calls can be chained onto styledCell(...).
         */
        StyledCell withColor(String color);

        StyledCell withBackground(String backgroundColor);

        StyledCell withFontWeight(String fontWeight);

        StyledCell withAlignment(String alignment);

        StyledCell withToolTip(String toolTip);

        StyledCell withCSS(String css);
    }

    StyledCell styledCell(Object label);

    /**
     * Overloads add color, background, font weight and alignment in that fixed order. Each
     * overload extends the previous one by one argument.
     */
    StyledCell styledCell(Object value, String color, String background);

    StyledCell styledCell(Object value, String color, String background, String fontWeight);

    StyledCell styledCell(Object value, String color, String background, String fontWeight, String alignment);

    // ------- Cell with image
    interface ImageCell extends Cell {
    }

    ImageCell imageCell(Object imageLibraryName);

    ImageCell libraryImage(String libraryName, String imageName);

    // ------- Link cell

    /** A cell that can generate links to other Application Pages. */
    interface LinkCell extends Cell { }

    /**
     * Create link to a standard Price Grid entity, specified by the filter.
     *
     * @param label value as text to be shown
     * @param priceGridID ID of the specific Price Grid entity to link to
     * @param criteria filter to the entity, see the Price Grid UI Page column headers
     * @return cell object
     */
    default LinkCell linkToPriceGrid(Object label, long priceGridID, Filter criteria) {
        // The state always has an "id" entry and a "criteria" entry. The id is the numeric ID, a
        // dot, then the typeCode from PriceGrid's PersistedObjectMeta annotation. For example, ID
        // 42 with type code T gives "42.T".
        Map<String, Object> state = new HashMap<String, Object>(2);
        // getAnnotation returns null if the annotation is absent, so PriceGrid must carry
        // PersistedObjectMeta or this line throws NullPointerException.
        state.put("id", priceGridID + "." + PriceGrid.class.getAnnotation(PersistedObject.PersistedObjectMeta.class).typeCode());
        state.put("criteria", criteria);
        return linkCell(label, "priceGridPage", state);
    }

    /**
     * Create link to a standard Price List entity, specified by the filter.
     *
     * @param label value as text to be shown
     * @param priceListID ID of the specific Price List entity to link to
     * @param criteria filter to the entity, see the Price List UI Page column headers
     * @return cell object
     */
    default LinkCell linkToPriceList(Object label, long priceListID, Filter criteria) {
        Map<String, Object> state = new HashMap<String, Object>(2);
        // Same "<id>.<typeCode>" id format as linkToPriceGrid, taking the type code from
        // Pricelist's annotation.
        state.put("id", priceListID + "." + Pricelist.class.getAnnotation(PersistedObject.PersistedObjectMeta.class).typeCode());
        state.put("criteria", criteria);
        return linkCell(label, "priceListPage", state);
    }

    /**
     * Create link to a standard Pricing Parameter entity.
     *
     * @param label value as text to be shown
     * @param pricingParameterID ID of the specific Pricing Parameter entity to link to
     * @return cell object
     */
    default LinkCell linkToPriceParameter(Object label, long pricingParameterID) {
        // Unlike the price grid and price list links, this state has no "criteria" entry, only the
        // "id".
        Map<String, Object> state = new HashMap<String, Object>(2);
        // The type code comes from LookupTable's annotation, so the id reads
        // "<pricingParameterID>.<LookupTable typeCode>".
        state.put("id", pricingParameterID + "." + LookupTable.class.getAnnotation(PersistedObject.PersistedObjectMeta.class).typeCode());
        return linkCell(label, "pricingParametersPage", state);
    }

    /**
     * Create link to an Application Page.
     *
     * @param label value as text to be shown
     * @param targetPage Application Page to link to
     * @param state state parameter of the Application Page to link to
     * @return cell object
     */
    LinkCell linkCell(Object label, String targetPage, Object state);

    // ------- Link button cell

    /** A cell that can generate links to other Application Pages. */
    interface LinkButtonCell extends LinkCell { }

    /**
     * The link button cell is a LinkCell subtype, so it is accepted wherever a LinkCell is.
     */
    LinkButtonCell linkButtonCell(Object label, String icon, Object stateParams, Object filter);


    // ---------- Button to trigger a Logic
    interface BackEndCell extends Cell {
    }

    /**
     * Add the button to the row to trigger the backend action
     */
    BackEndCell backEndAction(String logic, String buttonLabel, String tooltip, String successMsg, String failureMsg);


    // ---------- Trigger logic on row selection
    interface BackEndAction extends Serializable {
        /**
         * Builder for the action run on row selection. Every setter returns the action so calls
         * can be chained. It is Serializable, so it can be stored with the matrix result.
         */
        BackEndAction withLogicName(String pfxLogicName);

        BackEndAction withTargetDate(Date targetDate);

        /**
         * Columns named here select which row values are handed to the logic.
         */
        BackEndAction withColumns(String... columns);

        BackEndAction addColumn(String column);

        /**
         * Passes a fixed input value to the logic alongside the selected row data.
         */
        BackEndAction addFormulaInput(String inputName, Object value);

        BackEndAction withButtonLabel(String buttonLabel);

        BackEndAction withButtonTooltip(String buttonTooltip);

        BackEndAction withSuccessMessage(String successMsg);

        BackEndAction withFailureMessage(String failureMsg);
    }

    BackEndAction rowSelectionBackEndAction(String logicName);


    // ---------- Download button
    interface DownloadCell extends Cell {
    }

    DownloadCell downloadButton(String fileName, String backendActionForFileContent, String tooltip);

    // ---------- Multiple button cells
    interface Cells extends Cell {
    }

    Cells cells(String fileName, Object... cells);

    // ---------- Cell selection => trigger

    interface OnRowSelection {
        interface TriggerEvent {
            /**
             * On row selection, the value of colName is passed as the event data attribute
             * dataAttr.
             */
            TriggerEvent withColValueAsEventDataAttr(String colName, String dataAttr);
        }
        /**
         * Registers an event named eventName that fires when a row is selected.
         */
        TriggerEvent triggerEvent(String eventName);
    }

    OnRowSelection onRowSelection();




    /**
     * All result matrices report the MATRIX result type without each implementation having to
     * override this.
     */
    @Override
    default String getResultType() {
        return CalculationResultType.MATRIX.name();
    }

    void addFormatsToResultMatrix();

    void normalizeDateTimes();

    // ------------------ Deprecated

    @Deprecated
    interface ResultMatrixCell extends Cell { }

    /** A Cell with styling formatting */
    @Deprecated
    interface ResultMatrixStyledCell extends StyledCell { }

    @Deprecated
    interface ResultMatrixLinkCell extends LinkCell {
    }

    @Deprecated
    interface ResultMatrixLinkButtonCell extends LinkButtonCell { }


    // ---------- Button to trigger a Logic
    @Deprecated
    interface ResultMatrixBackEndCell extends BackEndCell {
    }

    // ---------- Download button
    @Deprecated
    interface ResultMatrixDownloadCell extends DownloadCell {
    }

    // ---------- Image cell
    @Deprecated
    interface ResultMatrixImageCell extends ImageCell {
    }

    // ---------- Multiple button cells
    @Deprecated
    interface ResultMatrixCells extends Cells {
    }

    /**
     * Deprecated aliases extend the current interfaces, so a value of a deprecated type is
     * accepted wherever the newer type is.
     */
    @Deprecated
    interface ResultMatrixOnRowSelection extends OnRowSelection {

        @Deprecated
        interface ResultMatrixTriggerEvent extends TriggerEvent {
            /**
             * Covariant override, so callers holding the deprecated type keep getting the
             * deprecated type back from chained calls.
             */
            @Override
            @Deprecated
            ResultMatrixTriggerEvent withColValueAsEventDataAttr(String colName, String dataAttr);
        }

        /**
         * Narrows the return type to the deprecated trigger event for the same reason.
         */
        @Override
        @Deprecated
        ResultMatrixTriggerEvent triggerEvent(String eventName);
    }

    @Deprecated
    interface ResultMatrixBackEndAction extends BackEndAction { }
}
