/*
 * Builds a table-shaped calculation result: an ordered list of column names, a list of rows that
 * map column names to cell values, and display options such as title, formats, tooltips and flags
 * for sorting, preferences, client filtering and HTML escaping. Columns should be added before
 * positional rows, because addRow(List) and addRow(Object...) key each value by the column at the
 * same index. Factory methods build cell objects (styled, link, image, back-end, download,
 * grouped) whose public fields and fixed type string become a row value. Row-selection behaviour
 * is recorded in onRowSelectEvents through the inner ResultMatrixOnRowSelection and TriggerEvent
 * classes, and in backEndActions through rowSelectionBackEndAction. Most setters have a with...
 * twin that returns this for chaining.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.googlecode.genericdao.search.Filter;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.common.api.FieldFormatType;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.logic.core.TypeCode;

/**
 * Jackson skips unknown properties when reading a matrix back from JSON, and the fixed
 * serialVersionUID keeps Java serialization of this class stable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultMatrix implements ComplexCalculationResult, Serializable {

    private static final long serialVersionUID = 2266960694562305277L;
    /**
     * Rows of the table, each mapping a column name to its cell value; addRow(Map) stores maps as
     * given, so their keys are not checked against columns.
     */
    private List<Map<String, Object>> entries;
    /**
     * Column names in display order; addColumn keeps them unique, and this order decides which key
     * each value of a positional row gets.
     */
    private List<String> columns;

    /**
     * Format used for columns without an entry in columnFormats; it stays null until
     * setDefaultFormat is called.
     */
    private FieldFormatType defaultFormat;
    /**
     * Created on the first setColumnFormat call, so getColumnFormats returns null until a format
     * has been set.
     */
    private Map<String, FieldFormatType> columnFormats;
    /**
     * Created on the first setColumnTooltip call; a column without a tooltip simply has no key
     * here.
     */
    private Map<String, String> columnTooltips;
    private boolean enableClientFilter;
    private String title;
    private String preferenceName;
    private boolean preferencesDisabled;
    private boolean sortingDisabled;
    private boolean escapeHTML;
    /**
     * Null until addColumnTranslation first runs, so getColumnTranslations may return null.
     */
    private Map<String, String> columnTranslations;
    /**
     * Maps an event name to its column-to-attribute mappings; TriggerEvent writes into the inner
     * maps directly.
     */
    private Map<String, Map<String, String>> onRowSelectEvents = new HashMap<>();

    @JsonProperty
    private List<Object> backEndActions = new ArrayList<>();

    public ResultMatrix() {
        // The cast picks the Map constructor; a bare null would be ambiguous between the Map,
        // String... and Collection overloads.
        this((Map) null);
    }

    /**
     * A null map gives empty, mutable lists, which is the state the column and row methods rely
     * on.
     */
    public ResultMatrix(Map jsonMap) {
        if (jsonMap == null) {
            this.entries = new ArrayList<>();
            this.columns = new ArrayList<>();
        } else {
            // Both lists are taken from the map by unchecked cast and kept as the same instances,
            // so later additions here also change the lists held by that map.
            this.entries = (List<Map<String, Object>>) jsonMap.get("entries");
            this.columns = (List<String>) jsonMap.get("columns");
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResultMatrix withTitle(String title) {
        setTitle(title);
        return this;
    }

    public String getPreferenceName() {
        return this.preferenceName;
    }

    public boolean isPreferencesDisabled() {
        return preferencesDisabled;
    }

    public void setDisablePreferences(boolean disablePreferences) {
        this.preferencesDisabled = disablePreferences;
    }

    public ResultMatrix withDisablePreferences(boolean disablePreferences) {
        setDisablePreferences(disablePreferences);
        return this;
    }

    public boolean isSortingDisabled() {
        return sortingDisabled;
    }

    public void setDisableSorting(boolean disableSorting) {
        this.sortingDisabled = disableSorting;
    }

    public ResultMatrix withDisableSorting(boolean disableSorting) {
        setDisableSorting(disableSorting);
        return this;
    }

    public boolean isEscapeHTML() {
        return escapeHTML;
    }

    public void setEscapeHTML(boolean escapeHTML) {
        this.escapeHTML = escapeHTML;
    }

    public ResultMatrix withEscapeHTML(boolean escapeHTML) {
        setEscapeHTML(escapeHTML);
        return this;
    }

    public void setPreferenceName(String preferenceName) {
        if (preferenceName != null) {
            // Strips every run of characters that are not ASCII letters or digits, so "Sales
            // View-2!" becomes "SalesView2"; a name made only of such characters becomes an empty
            // string.
            this.preferenceName = preferenceName.replaceAll("[^a-zA-Z0-9]+", "");
        } else {
            this.preferenceName = null;
        }
    }

    public ResultMatrix withPreferenceName(String preferenceName) {
        setPreferenceName(preferenceName);
        return this;
    }

    /**
     * Delegates to the no-argument constructor first so the lists exist, then adds each name
     * through addColumn, so ("a", "b", "a") yields columns [a, b].
     */
    public ResultMatrix(String... columns) {
        this();
        for (int i = 0; i < columns.length; i++) {
            addColumn(columns[i]);
        }
    }

    public void addColumnTranslation(String column, Map<String, String> translations) {
        if (this.columnTranslations == null) {
            this.columnTranslations = new HashMap<>();
        }
    }

    public ResultMatrix withColumnTranslation(String column, Map<String, String> translations) {
        addColumnTranslation(column, translations);
        return this;
    }

    public Map<String, String> getColumnTranslations() {
        return this.columnTranslations;
    }

    /**
     * Copies the collection into an array and reuses the varargs constructor, so duplicates are
     * dropped in the same way.
     */
    public ResultMatrix(Collection<String> columns) {
        this(columns.toArray(new String[columns.size()]));
    }

    public void addColumn(String column) {
        // The check scans the list, so a repeated name is ignored and keeps the position of its
        // first addition.
        if (!columns.contains(column)) {
            columns.add(column);
        }
    }

    public ResultMatrix withColumn(String column) {
        addColumn(column);
        return this;
    }

    /**
     * The tooltip is set even when the column already existed, and a null tooltip removes any
     * earlier one.
     */
    public void addColumn(String column, String tooltip) {
        if (!columns.contains(column)) {
            columns.add(column);
        }

        setColumnTooltip(column, tooltip);
    }

    /**
     * Has the same effect as addColumn(column, tooltip), but returns this for chaining.
     */
    public ResultMatrix withColumn(String column, String tooltip) {
        addColumn(column);
        setColumnTooltip(column, tooltip);
        return this;
    }

    public void addColumns(Collection<String> columns) {
        for (String col : columns) {
            this.addColumn(col);
        }
    }

    public ResultMatrix withColumns(Collection<String> columns) {
        addColumns(columns);
        return this;
    }

    /**
     * The map itself is stored, not a copy, so later changes to it also change the row.
     */
    public void addRow(Map<String, Object> row) {
        entries.add(row);
    }

    /**
     * Pairs values with columns by index up to the shorter length: with columns [a, b, c], the row
     * [1, 2] gives {a=1, b=2} and [1, 2, 3, 4] gives {a=1, b=2, c=3}; a null row adds nothing.
     */
    public void addRow(List<Object> row) {
        if (row != null) {
            Map<String, Object> m = new HashMap<>();
            for (int c = 0; c < Math.min(row.size(), columns.size()); c++) {
                m.put(columns.get(c), row.get(c));
            }
            entries.add(m);
        }
    }

    public ResultMatrix withRow(List<Object> row) {
        addRow(row);
        return this;
    }

    /**
     * A null list adds nothing; each map is stored by reference through addRow(Map).
     */
    public ResultMatrix withRows(List<Map<String, Object>> rows) {
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                addRow(row);
            }
        }
        return this;
    }

    /**
     * A single Map argument is stored as a keyed row, and any other arguments are treated as
     * positional values, so addRow(5, "x") becomes the list [5, "x"]; a null array adds nothing.
     */
    public void addRow(Object... values) {
        if (values != null) {
            if (values.length == 1 && values[0] instanceof Map) {
                addRow((Map) values[0]);
            } else {
                addRow(Arrays.asList(values));
            }
        }
    }

    public List<String> getColumns() {
        return columns;
    }

    public List<Map<String, Object>> getEntries() {
        return entries;
    }

    /**
     * Returns the first row whose value under key equals value; a null value matches a row where
     * the key is missing or maps to null, and null is returned when no row matches.
     */
    public Map<String, Object> findRow(String key, Object value) {
        for (Map<String, Object> entry : entries) {
            Object val = entry.get(key);
            if (val == null && value == null) {
                return entry;
            } else if (val != null && val.equals(value)) {
                return entry;
            }
        }
        return null;
    }

    public ResultMatrix transpose(String newHeaderColumnName) throws Exception {
        throw new Exception("Method ResultMatrix.transpose() is not supported by debugger");
    }

    public ResultMatrix transpose(String newHeaderColumnName, String oldColLabelsInNewColumnName) throws Exception {
        throw new Exception("Method ResultMatrix.transpose() is not supported by debugger");
    }

    public Matrix2D toMatrix2D() {
        return Matrix2D.fromResultMatrix(this);
    }

    public void setDefaultFormat(FieldFormatType fft) {
        defaultFormat = fft;
    }

    public ResultMatrix withDefaultFormat(FieldFormatType fft) {
        setDefaultFormat(fft);
        return this;
    }


    public FieldFormatType getDefaultFormat() {
        return this.defaultFormat;
    }

    public Map<String, FieldFormatType> getColumnFormats() {
        return columnFormats;
    }

    public Map<String, Map<String, String>> getOnRowSelectEvents() {
        return onRowSelectEvents;
    }

    /**
     * Only records the format; unlike withColumnFormats, it does not add the column to columns.
     */
    public void setColumnFormat(String column, FieldFormatType fft) {
        if (columnFormats == null) {
            columnFormats = new HashMap<>();
        }
        columnFormats.put(column, fft);
    }


    public ResultMatrix withColumnFormat(String column, FieldFormatType fft) {
        setColumnFormat(column, fft);
        return this;
    }

    /**
     * Each key is added as a column if absent and then given its format, so the order of newly
     * added columns follows the map's key iteration order; a null map changes nothing.
     */
    public ResultMatrix withColumnFormats(Map<String, FieldFormatType> columnFormats) {
        if (columnFormats != null) {
            for (String key : columnFormats.keySet()) {
                addColumn(key);
                setColumnFormat(key, columnFormats.get(key));
            }
        }
        return this;
    }

    public Map<String, String> getColumnTooltips() {
        return this.columnTooltips;
    }

    /**
     * A null tooltip deletes the column's entry rather than storing null, so a column's tooltip is
     * either absent or non-null.
     */
    public void setColumnTooltip(String column, String tooltip) {
        if (this.columnTooltips == null) {
            this.columnTooltips = new HashMap<>();
        }

        if (tooltip == null) {
            this.columnTooltips.remove(column);
        } else {
            this.columnTooltips.put(column, tooltip);
        }
    }

    public ResultMatrix withColumnTooltip(String column, String tooltip) {
        setColumnTooltip(column, tooltip);
        return this;
    }

    public boolean isEnableClientFilter() {
        return enableClientFilter;
    }

    public void setEnableClientFilter(boolean enableClientFilter) {
        this.enableClientFilter = enableClientFilter;
    }

    public ResultMatrix withEnableClientFilter(boolean enableClientFilter) {
        setEnableClientFilter(enableClientFilter);
        return this;
    }

    /**
     * The styledCell overloads fill only the fields they take; the rest stay null until set with
     * the cell's with... methods.
     */
    public ResultMatrixStyledCell styledCell(Object value) {
        ResultMatrixStyledCell rmcc = new ResultMatrixStyledCell();
        rmcc.value = value;
        return rmcc;
    }

    public ResultMatrixStyledCell styledCell(Object value, String textColor, String bgColor) {
        ResultMatrixStyledCell rmcc = new ResultMatrixStyledCell();
        rmcc.value = value;
        rmcc.color = textColor;
        rmcc.background = bgColor;
        return rmcc;
    }

    public ResultMatrixStyledCell styledCell(Object value, String textColor, String bgColor, String weight) {
        ResultMatrixStyledCell rmsc = new ResultMatrixStyledCell();
        rmsc.value = value;
        rmsc.color = textColor;
        rmsc.background = bgColor;
        rmsc.fontweight = weight;
        return rmsc;
    }

    public ResultMatrixStyledCell styledCell(Object value, String textColor, String bgColor, String weight, String alignment) {
        ResultMatrixStyledCell rmsc = new ResultMatrixStyledCell();
        rmsc.value = value;
        rmsc.color = textColor;
        rmsc.background = bgColor;
        rmsc.fontweight = weight;
        rmsc.alignment = alignment;
        return rmsc;
    }

    /**
     * The cell is returned to the caller and not added to any row; the caller places it as a row
     * value.
     */
    public ResultMatrixImageCell imageCell(Object value) {
        ResultMatrixImageCell rmic = new ResultMatrixImageCell();
        rmic.value = value;
        return rmic;
    }

    public ResultMatrixImageCell libraryImage(String mainName, String statusName) {
        ResultMatrixImageCell rmic = new ResultMatrixImageCell();
        // Builds a relative image path from the two names, so ("truck", "ok") gives
        // "images/library/truck_ok.png".
        rmic.value = "images/library/" + mainName + "_" + statusName + ".png";
        return rmic;
    }

    /**
     * The page state holds "id", made from the numeric id, a dot and the type code's short name,
     * plus the filter under "criteria", which may be null.
     */
    public ResultMatrixLinkCell linkToPriceGrid(Object value, long priceGridID, Filter filter) {
        ResultMatrixLinkCell rmlc = new ResultMatrixLinkCell();
        rmlc.value = value;
        rmlc.targetPage = "priceGridPage";
        HashMap<String, Object> state = new HashMap<>(2);
        state.put("id", priceGridID + "." + TypeCode.PRICEGRID.getShortName());
        state.put("criteria", filter);
        rmlc.targetPageState = state;
        return rmlc;
    }

    /**
     * Builds the same kind of link cell as linkToPriceGrid, aimed at the price list page, but its
     * declared return type is Object.
     */
    public Object linkToPriceList(Object value, long priceListID, Filter filter) {
        ResultMatrixLinkCell rmlc = new ResultMatrixLinkCell();
        rmlc.value = value;
        rmlc.targetPage = "priceListPage";
        HashMap<String, Object> state = new HashMap<>(2);
        state.put("id", priceListID + "." + TypeCode.PRICELIST.getShortName());
        state.put("criteria", filter);
        rmlc.targetPageState = state;
        return rmlc;
    }

    /**
     * Unlike the price grid and price list links, this state carries only "id" and no "criteria"
     * entry.
     */
    public ResultMatrixLinkCell linkToPriceParameter(Object value, long priceParameterID) {
        ResultMatrixLinkCell rmlc = new ResultMatrixLinkCell();
        rmlc.value = value;
        rmlc.targetPage = "pricingParametersPage";
        HashMap<String, Object> state = new HashMap<>(2);
        state.put("id", priceParameterID + "." + TypeCode.LOOKUPTABLE.getShortName());
        rmlc.targetPageState = state;
        return rmlc;
    }

    /**
     * Here the page state is a plain string; targetPageState is typed Object, so it holds either
     * this string or the maps built above.
     */
    public ResultMatrixLinkCell linkCell(Object value, String targetPage, String targetPageState) {
        ResultMatrixLinkCell rmlc = new ResultMatrixLinkCell();
        rmlc.value = value;
        rmlc.targetPage = targetPage;
        rmlc.targetPageState = targetPageState;
        return rmlc;
    }

    public ResultMatrixBackEndCell backEndAction(String label, String url, String payload, String successMessage, String failMessage) {
        ResultMatrixBackEndCell cell = new ResultMatrixBackEndCell();
        cell.label = label;
        // The values array is positional: index 0 is the url, 1 the payload, 2 the success message
        // and 3 the fail message, so anything reading it must use this order.
        cell.values = new String[]{ url, payload, successMessage, failMessage };
        return cell;
    }

    /**
     * A new back-end action with the given id is stored in backEndActions and returned, so the
     * caller receives the same object that was registered.
     */
    public Object rowSelectionBackEndAction(String id) {
        ResultMatrixBackEndAction action = new ResultMatrixBackEndAction(id);
        // Because the registered instance is returned, later with... calls on it change the action
        // that is serialized with this matrix.
        backEndActions.add(action);
        return action;
    }

    public ResultMatrixDownloadCell downloadButton(String label, String url, String payload) {
        ResultMatrixDownloadCell cell = new ResultMatrixDownloadCell();
        cell.label = label;
        // Positional like backEndAction: index 0 is the url and index 1 the payload.
        cell.values = new String[]{ url, payload };
        return cell;
    }

    public ResultMatrixCells cells(String label, Object... cells) {
        ResultMatrixCells cs = new ResultMatrixCells();
        cs.label = label;
        // The varargs array is stored as given, so its order is the order of the grouped cells.
        cs.cells = cells;
        return cs;
    }

    /**
     * The returned object belongs to this matrix instance, so its triggerEvent calls register
     * events in this matrix's onRowSelectEvents.
     */
    public ResultMatrixOnRowSelection onRowSelection() {
        return new ResultMatrixOnRowSelection();
    }

    @Override
    public String toString() {
        // Uses the lists' own toString output, giving for example "([a, b]),([{a=1, b=2}])".
        return String.format("(%s),(%s)", columns, entries);
    }

    @Override
    public String getResultType() {
        return CalculationResultType.MATRIX.name();
    }

    /**
     * Base of the cells that carry a value; each subclass constructor sets type to a fixed string
     * that tells the cell kinds apart in the output.
     */
    public static abstract class AbstractResultMatrixCell {

        public Object value;
        public String type;

    }

    /**
     * The with... methods set one field each and return the same cell, so styling can be chained
     * after styledCell(value).
     */
    public static class ResultMatrixStyledCell extends AbstractResultMatrixCell {
        public String color;
        public String background;
        public String fontweight;
        public String alignment;
        public String extraCSS;
        public String tooltip;

        public ResultMatrixStyledCell() {
            this.type = "StyledCell";
        }

        public ResultMatrixStyledCell withColor(String color) {
            this.color = color;
            return this;
        }

        public ResultMatrixStyledCell withBackground(String bgColor) {
            this.background = bgColor;
            return this;
        }

        public ResultMatrixStyledCell withFontWeight(String fontWeight) {
            this.fontweight = fontWeight;
            return this;
        }

        public ResultMatrixStyledCell withAlignment(String alignment) {
            this.alignment = alignment;
            return this;
        }

        public ResultMatrixStyledCell withToolTip(String tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public ResultMatrixStyledCell withCSS(String extraCSS) {
            this.extraCSS = extraCSS;
            return this;
        }
    }

    public static class ResultMatrixLinkCell extends AbstractResultMatrixCell {

        public String targetPage;
        public Object targetPageState;

        public ResultMatrixLinkCell() {
            this.type = "LinkCell";
        }
    }

    /**
     * Unlike the cells above, this class and the download and Cells classes do not extend
     * AbstractResultMatrixCell: they have no value field and set their type string inline.
     */
    public static class ResultMatrixBackEndCell {
        public String type = "BackEndAction";
        public String label;
        public String[] values;

    }

    public static class ResultMatrixDownloadCell {
        public String type = "DownloadButton";
        public String label;
        public String[] values;

    }

    public static class ResultMatrixCells {
        public Object[] cells;
        public String label;
        public String type = "Cells";
    }

    public static class ResultMatrixImageCell extends AbstractResultMatrixCell {

        public ResultMatrixImageCell() {
            this.type = "ImageCell";
        }
    }

    /**
     * A non-static inner class, so it writes into the enclosing matrix's onRowSelectEvents.
     */
    public class ResultMatrixOnRowSelection {
        /**
         * @param eventName name of the event that will be published to trigger the front-end action
         * @return events object on which trigger events can be registered
         */
        public TriggerEvent triggerEvent(String eventName) {
            // A null or empty event name is rejected with IllegalArgumentException before anything
            // is registered.
            if (eventName == null || eventName.isEmpty()) {
                throw new IllegalArgumentException("Illegal argument in withColValueAsEventDataAttr(...)");
            }
            HashMap<String, String> mappings = new HashMap<>();
            // Registering the same event name again replaces its mappings with a new empty map; a
            // TriggerEvent obtained earlier still holds the replaced map, so its later mappings no
            // longer reach the matrix.
            onRowSelectEvents.put(eventName, mappings);
            return new TriggerEvent(mappings);
        }

        public class TriggerEvent {

            /**
             * This is the same map instance that is stored in onRowSelectEvents, so each mapping
             * added here shows up in the matrix at once.
             */
            private final Map<String, String> mappings;

            public TriggerEvent(HashMap<String, String> mappings) {
                this.mappings = mappings;
            }

            /**
             * @param colName  name of the data set column from which the actual value should be mapped to the attrName
             * @param attrName name of the event attribute to which the actual value should be mapped
             */
            public TriggerEvent withColValueAsEventDataAttr(String colName, String attrName) {
                // Both names must be non-null and non-empty; otherwise an IllegalArgumentException
                // is thrown and nothing is recorded.
                if (colName == null || colName.isEmpty()) {
                    throw new IllegalArgumentException("Illegal argument in withColValueAsEventDataAttr(...)");
                }
                if (attrName == null || attrName.isEmpty()) {
                    throw new IllegalArgumentException("Illegal argument in withColValueAsEventDataAttr(...)");
                }
                // Keyed by column, so mapping the same column again replaces its earlier attribute
                // name.
                mappings.put(colName, attrName);
                return this;
            }
        }
    }

    /**
     * A back-end action triggered on row selection; its constructors are private, so outside this
     * class instances come from rowSelectionBackEndAction.
     */
    public static class ResultMatrixBackEndAction implements Serializable {
        @JsonProperty private final String type = "formula";
        @JsonProperty private final String id;
        @JsonProperty private final LogicParameters parameters = new LogicParameters();
        @JsonProperty private String buttonLabel;
        @JsonProperty private String buttonTooltip;
        @JsonProperty private String successMessage;
        @JsonProperty private String failureMessage;

        /**
         * Holds the settings that appear under "parameters": logic name, target date, the columns
         * to pass and extra named inputs.
         */
        private static class LogicParameters implements Serializable {
            @JsonProperty private String logicName;
            @JsonProperty private Date targetDate;
            @JsonProperty private final List<String> columns = new ArrayList<>();
            @JsonProperty private final Map<String, Object> additionalInputs = new HashMap<>();
        }

        private ResultMatrixBackEndAction() {
            this(null);
        }

        private ResultMatrixBackEndAction(String actionId) {
            this.id = actionId;
        }

        public ResultMatrixBackEndAction withLogicName(String name) {
            parameters.logicName = name;
            return this;
        }

        public ResultMatrixBackEndAction withTargetDate(Date date) {
            parameters.targetDate = date;
            return this;
        }

        /**
         * Replaces the whole column list, while addColumn appends and allows repeats:
         * withColumns("a", "b").addColumn("a") yields [a, b, a].
         */
        public ResultMatrixBackEndAction withColumns(String... names) {
            parameters.columns.clear();
            parameters.columns.addAll(Arrays.asList(names));
            return this;
        }

        public ResultMatrixBackEndAction addColumn(String name) {
            parameters.columns.add(name);
            return this;
        }

        public ResultMatrixBackEndAction addFormulaInput(String name, Object value) {
            // A second input with the same name overwrites the first value.
            parameters.additionalInputs.put(name, value);
            return this;
        }

        public ResultMatrixBackEndAction withButtonLabel(String label) {
            this.buttonLabel = label;
            return this;
        }

        public ResultMatrixBackEndAction withButtonTooltip(String tooltip) {
            this.buttonTooltip = tooltip;
            return this;
        }

        public ResultMatrixBackEndAction withSuccessMessage(String text) {
            this.successMessage = text;
            return this;
        }

        public ResultMatrixBackEndAction withFailureMessage(String text) {
            this.failureMessage = text;
            return this;
        }
    }

    /**
     * Chooses a format from the runtime class of a value: date-only types give DATE, date-time and
     * instant types from java.time, java.util and Joda give DATETIME, Integer gives INTEGER, Long
     * gives NUMERIC_LONG, other numbers such as Double or BigDecimal give NUMERIC, String gives
     * TEXT, and null or any other type gives null.
     */
    protected FieldFormatType decideFormat(Object input) {
        if (input instanceof org.joda.time.LocalDate || input instanceof java.time.LocalDate)
            return FieldFormatType.DATE;

        if   (input instanceof org.joda.time.DateTime
                || input instanceof LocalDateTime
                || input instanceof org.joda.time.LocalDateTime
                || input instanceof Calendar
                || input instanceof Date
                || input instanceof Instant
                || input instanceof org.joda.time.Instant
        )
            return FieldFormatType.DATETIME;



        // Integer and Long are tested before the general Number case, so a Long value yields
        // NUMERIC_LONG and not NUMERIC.
        if (input instanceof Integer) {
            return FieldFormatType.INTEGER;
        }if (input instanceof Long) {
            return FieldFormatType.NUMERIC_LONG;
        } else if (input instanceof Number) {
            return FieldFormatType.NUMERIC;

        } else if (input instanceof String) {
            return FieldFormatType.TEXT;
        }
        return null;
    }

    public void addFormatsToResultMatrix() {
        getEntries().stream()
                .flatMap(e -> e.entrySet().stream())
                .filter(entry -> entry.getValue()!=null)
        ;
    }

    public void normalizeDateTimes() {
        java.util.Set<String> datetimeKeys = columnFormats.entrySet().stream().filter(e -> e.getValue() == FieldFormatType.DATETIME)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        for (Map<String, Object> row : getEntries()) {
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (datetimeKeys.contains(column.getKey()) && column.getValue() != null) {
                }
            }
        }
    }

}
