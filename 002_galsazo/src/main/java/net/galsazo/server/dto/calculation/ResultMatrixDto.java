/*
 * Holds a table of columns and rows, where each row is a map from column name to cell value, plus
 * display options such as formats, tooltips, sorting and preferences, all set through fluent
 * methods that return the same matrix. Factory methods create small cell objects with public
 * fields, and each carries a type string that tells the kinds apart once Jackson serializes them.
 * Row-selection events and back-end actions are stored in this matrix's own collections when they
 * are created, so later fluent calls on the returned builders change what the matrix serializes.
 * Columns should be added before positional rows, because withRow matches values to the current
 * column order.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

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

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.formulaengine.scripting.portlets.ResultMatrix;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * DTO of {@link ResultMatrix}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultMatrixDto extends AbstractPortletDto implements ResultMatrix {

    private static final long serialVersionUID = 900L;

    /**
     * Rows, each a map keyed by column name. The reference is fixed, but getEntries returns this
     * live list, so callers can change its contents.
     */
    private final List<Map<String, Object>> entries;
    /**
     * Column names in display order. withRow matches values to this order by position, so a column
     * added after a row gets no value from that row.
     */
    private final List<String> columns;
    private FieldFormatType defaultFormat;
    /**
     * Created on the first withColumnFormat call and null until then, which is why
     * normalizeDateTimes returns early when it is null.
     */
    private Map<String, FieldFormatType> columnFormats;
    /**
     * Created on the first withColumnTooltip call and null until then.
     */
    private Map<String, String> columnTooltips;
    private boolean enableClientFilter;

    private String title;
    private String preferenceName;
    private boolean preferencesDisabled;
    private boolean sortingDisabled;
    private boolean escapeHTML;

    /**
     * Only withColumnTranslation creates this map, and nothing in this class puts entries into it.
     */
    private Map<String, String> columnTranslations;

    /**
     * Maps each event name to a map from column name to event data attribute name, filled through
     * OnRowSelectionDto.triggerEvent.
     */
    @JsonProperty
    private final Map<String, Map<String, String>> onRowSelectEvents = new HashMap<>();
    /**
     * Back-end actions in creation order. rowSelectionBackEndAction adds each one to this list
     * before returning it.
     */
    @JsonProperty
    private List<net.galsazo.formulaengine.scripting.portlets.ResultMatrix.BackEndAction> backEndActions = new ArrayList<>();

    // For !JSON
    public ResultMatrixDto( ) {
        // Passes a null map so that both lists start empty and can be added to.
        this((Map)null);
    }

    // For JSON
    @SuppressWarnings("unchecked")
    public ResultMatrixDto( Map jsonMap ) {
        // When a map is given, both lists are taken by reference from its "entries" and "columns"
        // keys, with no copy and no type check. A missing key leaves that field null, and the add
        // methods that use it then fail.
        if (jsonMap == null) {
            entries = new ArrayList<>();
            columns = new ArrayList<>();
        } else {
            entries = (List<Map<String,Object>>)jsonMap.get("entries");
            columns = (List<String>)jsonMap.get("columns");
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ResultMatrix withTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getPreferenceName() {
        return preferenceName;
    }

    @Override
    public boolean isPreferencesDisabled() {
        return preferencesDisabled;
    }

    @Override
    public ResultMatrix withDisablePreferences(boolean disablePreferences) {
        preferencesDisabled = disablePreferences;
        return this;
    }

    @Override
    public boolean isSortingDisabled() {
        return sortingDisabled;
    }

    @Override
    public ResultMatrix withDisableSorting(boolean disableSorting) {
        sortingDisabled = disableSorting;
        return this;
    }

    @Override
    public boolean isEscapeHTML() {
        return escapeHTML;
    }

    @Override
    public ResultMatrix withEscapeHTML(boolean escapeHTML) {
        this.escapeHTML = escapeHTML;
        return this;
    }

    @Override
    public ResultMatrix withPreferenceName(String preferenceName) {
        if (preferenceName != null) {
            // Removes every run of characters that are not letters or digits, e.g. "My Pref-1"
            // becomes "MyPref1". A name made only of such characters ends up as an empty string,
            // not null.
            this.preferenceName = preferenceName.replaceAll("[^a-zA-Z0-9]+","");
        } else {
            this.preferenceName = null;
        }
        return this;
    }

    public ResultMatrixDto(String ... columns) {
        this();
        // Passes each name to addColumn in argument order, so the array order becomes the column
        // order.
        for (int i = 0; i < columns.length; i++) {
            addColumn(columns[i]);
        }
    }

    /**
     * Only makes sure the translation map exists; the given translations are not stored.
     */
    @Override
    public ResultMatrix withColumnTranslation(String column, Map<String, String> translations) {
        if (this.columnTranslations == null) {
            this.columnTranslations = new HashMap<>();
        }

        return this;
    }

    @Override
    public Map<String, String> getColumnTranslations() {
        return columnTranslations;
    }

    public ResultMatrixDto(Collection<String> columns) {
        // Copies the collection into an array, so its iteration order sets the column order.
        this(columns.toArray(new String[columns.size()]));
    }

    /**
     * Adds a new column to the {@code ResultMatrix}. If the column already exists does nothing.
     * @param column
     * @return The {@code ResultMatrix} object the column has been added to.
     */
    @Override
    public ResultMatrix withColumn(String column) {
        // A linear contains check keeps the names unique, and a repeated name keeps its first
        // position.
        if (!columns.contains(column)) {
            columns.add(column);
        }
        return this;
    }

    @Override
    public ResultMatrix withColumn(String column, String tooltip ) {
        addColumn(column);
        setColumnTooltip(column, tooltip);
        return this;
    }


    /**
     * Add new columns to the {@code ResultMatrix}. If a column already exists it is skipped.
     * @param columns
     * @return The  {@code ResultMatrix}
     */
    @Override
    public ResultMatrix withColumns(Collection<String> columns) {
        for (String col: columns) {
            addColumn(col);
        }
        return this;
    }

    @Override
    public void addRow(Map<String, Object> row) {
        entries.add(row);
    }

    @Override
    public ResultMatrix withRow(List<Object> row) {
        // A null row is ignored. Otherwise values are matched to columns by position and only the
        // first min(row size, column count) are kept, e.g. columns [a, b] with [1, 2, 3] give
        // {a=1, b=2}, and [1] gives {a=1}.
        if (row != null) {
            Map<String, Object> m = new HashMap<String, Object>();
            for (int c = 0; c < Math.min(row.size(), columns.size()); c++) {
                m.put(columns.get(c), row.get(c));
            }
            // An empty list still adds an empty row map.
            entries.add(m);
        }
        return this;
    }

    @Override
    public ResultMatrix withRows(List<Map<String, Object>> rows) {
        // Each map is added as given through addRow, with no copy and no check against the
        // columns.
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                addRow(row);
            }
        }
        return this;
    }

    @Override
    public void addRow(Object ... values) {
        if (values != null) {
            // A single Map argument is taken as a finished row. Anything else, including a single
            // List, is treated as positional values, so addRow(list) puts the whole list in the
            // first column. Calling it with no arguments adds an empty row.
            if (values.length == 1 && values[0] instanceof Map) {
                addRow((Map)values[0]);
            } else {
                withRow(Arrays.asList(values));
            }
        }
    }

    @Override
    public List<String> getColumns() {
        return columns;
    }

    @Override
    public List<Map<String, Object>> getEntries() {
        return entries;
    }

    @Override
    public Map<String, Object> findRow(String key, Object value) {
        // Scans the rows in order and returns the first whose value under key equals value. A null
        // value matches rows that lack the key or map it to null, e.g. findRow("a", null) finds
        // {b=1}. Returns null when no row matches.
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

    @Override
    public ResultMatrix withDefaultFormat(FieldFormatType fft) {
        this.defaultFormat = fft;
        return this;
    }

    @Override
    public FieldFormatType getDefaultFormat() {
        return defaultFormat;
    }

    @Override
    public Map<String, FieldFormatType> getColumnFormats() {
        return columnFormats;
    }

    @Override
    public ResultMatrix withColumnFormat(String columnName, FieldFormatType fft) {
        if (columnFormats == null) {
            columnFormats = new HashMap<String, FieldFormatType>();
        }
        // Replaces any earlier format for the column. A null format is stored as an entry, not
        // removed.
        columnFormats.put(columnName, fft);
        return this;
    }

    @Override
    public Map<String, String> getColumnTooltips() {
        return columnTooltips;
    }

    @Override
    public ResultMatrix withColumnTooltip(String columnName, String tooltip ) {
        if (columnTooltips == null) {
            columnTooltips = new HashMap<>();
        }
        // A null tooltip removes the column's entry instead of storing null.
        if( tooltip == null ) {
            columnTooltips.remove(columnName);
        } else {
            columnTooltips.put(columnName, tooltip);
        }
        return this;
    }
    
    @Override
    public boolean isEnableClientFilter() {
        return enableClientFilter;
    }

    @Override
    public ResultMatrix withEnableClientFilter(boolean enableClientFilter) {
        this.enableClientFilter = enableClientFilter;
        return this;
    }

    // Fluent API cell constructors

    @Override
    public StyledCellDto styledCell(Object value) {
        StyledCellDto rmcc = new StyledCellDto();
        // These factories set the public fields directly. The type string set in the cell's
        // constructor is what identifies the kind of cell.
        rmcc.value = value;
        return rmcc;
    }

    @Override
    public StyledCellDto styledCell(Object value, String textColor, String bgColor) {
        StyledCellDto rmcc = new StyledCellDto();
        rmcc.value = value;
        rmcc.color = textColor;
        rmcc.background = bgColor;
        return rmcc;
    }

    @Override
    public StyledCellDto styledCell(Object value, String textColor, String bgColor, String weight) {
        StyledCellDto rmsc = new StyledCellDto();
        rmsc.value = value;
        rmsc.color = textColor;
        rmsc.background = bgColor;
        rmsc.fontweight = weight;
        return rmsc;
    }

    @Override
    public StyledCellDto styledCell(Object value, String textColor, String bgColor, String weight, String alignment) {
        StyledCellDto rmsc = new StyledCellDto();
        rmsc.value = value;
        rmsc.color = textColor;
        rmsc.background = bgColor;
        rmsc.fontweight = weight;
        rmsc.alignment = alignment;
        return rmsc;
    }

    @Override
    public ImageCellDto imageCell(Object value) {
        ImageCellDto rmic = new ImageCellDto();
        rmic.value = value;
        return rmic;
    }

    @Override
    public ImageCellDto libraryImage(String mainName, String statusName) {
        ImageCellDto rmic = new ImageCellDto();
        // Builds a relative image path from both names, e.g. ("truck", "ok") gives
        // "images/library/truck_ok.png". A null part appears as "null".
        rmic.value = "images/library/" + mainName + "_" + statusName + ".png";
        return rmic;
    }

    @Override
    public LinkCellDto linkCell(Object value, String targetPage, Object targetPageState) {
        return new LinkCellDto(value, targetPage, targetPageState);
    }

    @Override
    public LinkButtonCellDto linkButtonCell(Object value, String targetPage, Object targetPageState, Object buttonState) {
        return new LinkButtonCellDto(value, targetPage, targetPageState, buttonState);
    }

    @Override
    public BackEndCellDto backEndAction(String label, String url, String payload, String sucessMsg, String failedMsg) {
        BackEndCellDto cell = new BackEndCellDto();
        cell.label = label;
        // The four strings sit at fixed positions: url, payload, success message, failure message.
        // Anything reading values depends on this order.
        cell.values = new String[] { url, payload, sucessMsg, failedMsg };
        return cell;
    }

    @Override
    public BackEndActionDto rowSelectionBackEndAction(String id) {
        final BackEndActionDto action = new BackEndActionDto(id);
        // The action is registered before it is returned, so later fluent calls on it show up in
        // backEndActions.
        backEndActions.add(action);
        return action;
    }

    @Override
    public DownloadCellDto downloadButton(String label, String url, String payload) {
        DownloadCellDto cell = new DownloadCellDto();
        cell.label = label;
        cell.values = new String[] { url, payload };
        return cell;
    }

    @Override
    public CellsDto cells(String label, Object... cells) {
        CellsDto cs = new CellsDto();
        cs.label = label;
        // The varargs array is stored as it is, without a copy.
        cs.cells = cells;
        return cs;
    }

    @Override
    public OnRowSelectionDto onRowSelection() {
        // Each call gives a new inner instance bound to this matrix, so the events it creates are
        // stored in this matrix's onRowSelectEvents.
        return new OnRowSelectionDto();
    }

    @Override
    public String toString() {
        // Prints both lists, e.g. "([a, b]),([{a=1, b=2}])".
        return String.format("(%s),(%s)", columns, entries);
    }

    /** Decides the format (mainly dates) of a value for better client-side formatting */
    protected FieldFormatType decideFormat(Object input ) {
        // The checks run in order: date-only types, then date-time types, then Integer and Long
        // before the general Number. So Integer 5 gives INTEGER, 5L gives NUMERIC_LONG, and a
        // Double or Short gives NUMERIC. Null and any other type give null.
        if( input instanceof LocalDate || input instanceof java.time.LocalDate) {
            return FieldFormatType.DATE;
        } else if( input instanceof DateTime || input instanceof LocalDateTime ||
                input instanceof org.joda.time.LocalDateTime ||
                input instanceof Calendar ||
                input instanceof Date ||
                input instanceof Instant ||
                input instanceof org.joda.time.Instant) {
            return FieldFormatType.DATETIME;
        } else if( input instanceof Integer) {
            return FieldFormatType.INTEGER;
        } else if( input instanceof Long ) {
            return FieldFormatType.NUMERIC_LONG;
        } else if( input instanceof Number) {
            return FieldFormatType.NUMERIC;
        } else if( input instanceof String ) {
            return FieldFormatType.TEXT;
        } else {
            return null;
        }
    }

    @Override
    public void addFormatsToResultMatrix() {
        // This method intentionally does nothing
    }

    @Override
    public void normalizeDateTimes() {
        if (this.columnFormats == null) {
            return;
        }
        // Collects the names of the columns whose format is the DATETIME constant.
        Set<String> datetimeKeys = this.columnFormats.entrySet().stream()
                .filter(e -> e.getValue() == FieldFormatType.DATETIME)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        for (Map<String, Object> row : this.getEntries()) {
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if ( datetimeKeys.contains(column.getKey()) && column.getValue() != null) {
                }
            }
        }
    }

    /**
     * Base class for cells that carry a value. The type field is public and is set by each
     * subclass constructor.
     */
    public abstract static class AbstractCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixCell {
        public Object value;
        public String type; // Required to identify special cell types like StyledCell
    }

    public static class StyledCellDto extends AbstractCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixStyledCell {
        public StyledCellDto() {
            // Identifies this cell kind when it is serialized. The CSS fields below stay null
            // until set.
            this.type = "StyledCell";
        }

        // CSS

        public String color;
        public String background;
        public String fontweight;
        public String alignment;
        public String extraCSS;
        public String tooltip;

        // Fluent API

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withColor( String color ) {
            this.color = color;
            return this;
        }

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withBackground( String bgColor ) {
            this.background = bgColor;
            return this;
        }

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withFontWeight( String fontWeight ) {
            this.fontweight = fontWeight;
            return this;
        }

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withAlignment( String alignment ) {
            this.alignment = alignment;
            return this;
        }

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withToolTip( String tooltip ) {
            this.tooltip = tooltip;
            return this;
        }

        @Override
        public net.galsazo.formulaengine.scripting.portlets.ResultMatrix.StyledCell withCSS( String extraCSS ) {
            this.extraCSS = extraCSS;
            return this;
        }
    }

    public static class LinkCellDto extends AbstractCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixLinkCell {
        public String targetPage;
        public Object targetPageState;

        public LinkCellDto( Object value, String targetPage, Object targetPageState ) {
            this.type = "LinkCell";
            this.value = value;
            this.targetPage = targetPage;
            this.targetPageState = targetPageState;
        }
    }

    public static class LinkButtonCellDto extends LinkCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixLinkButtonCell {

        public Object buttonState;

        public LinkButtonCellDto( Object value, String targetPage, Object targetPageState, Object buttonState ) {
            super(value, targetPage, targetPageState);
            // Overwrites the "LinkCell" type that the superclass constructor set, so it must come
            // after the super call.
            this.type = "LinkButtonCell";
            this.buttonState = buttonState;
        }
    }

    public static class BackEndCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixBackEndCell {
        /**
         * This class does not extend AbstractCellDto, so it sets its own type here and has no
         * value field.
         */
        public String type = "BackEndAction";
        public String label;
        public String[] values;
    }

    public static class DownloadCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixDownloadCell {
        /**
         * Like BackEndCellDto, this holds a fixed type and a positional values array, filled by
         * downloadButton as url, payload.
         */
        public String type = "DownloadButton";
        public String label;
        public String[] values;
    }

    public static class CellsDto implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixCells {
        public Object[] cells;
        public String label;
        /**
         * Groups several cells under one label. The cells array may hold any of the cell objects
         * above.
         */
        public String type = "Cells";
    }

    public static class ImageCellDto extends AbstractCellDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixImageCell {
        public ImageCellDto() {
            this.type = "ImageCell";
        }
    }

    public class OnRowSelectionDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixOnRowSelection {
        @Override
        public TriggerEventDto triggerEvent( final String eventName ) {
            if (eventName != null && eventName.isEmpty()) {
                // TODO: error message
            }

            // A new mapping map replaces any earlier one for the same event name, which drops that
            // event's earlier column mappings. The same map instance goes to TriggerEventDto, so
            // its later puts show up in onRowSelectEvents.
            final HashMap<String, String> mappings = new HashMap<>();
            onRowSelectEvents.put(eventName, mappings);
            return new TriggerEventDto(mappings);
        }

        public class TriggerEventDto
                implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixOnRowSelection.ResultMatrixTriggerEvent {
            /**
             * Shared by reference with the outer matrix's onRowSelectEvents entry.
             */
            private final Map<String, String> mappings;

            public TriggerEventDto( HashMap<String, String> mappings ) {
                this.mappings = mappings;
            }

            @Override
            public TriggerEventDto withColValueAsEventDataAttr( final String colName, final String attrName ) {
                if (colName != null && colName.isEmpty()) {
                    // TODO: error message
                }
                if (attrName != null && attrName.isEmpty()) {
                    // TODO: error message
                }

                // Maps a column to an attribute name. A later call with the same column replaces
                // its attribute.
                mappings.put(colName, attrName);
                return this;
            }
        }
    }

    public static class BackEndActionDto
            implements net.galsazo.formulaengine.scripting.portlets.ResultMatrix.ResultMatrixBackEndAction {
        /**
         * The type is constant and the id is set once at creation. Every other field is filled by
         * the fluent methods.
         */
        @JsonProperty private final String type = "formula";
        @JsonProperty private final String id;

        @JsonProperty private final LogicParameters parameters = new LogicParameters();

        @JsonProperty private String buttonLabel;
        @JsonProperty private String buttonTooltip;
        @JsonProperty private String successMessage;
        @JsonProperty private String failureMessage;

        /**
         * Nested block that holds the logic name, target date, column list and extra inputs.
         */
        private static class LogicParameters implements Serializable {
            @JsonProperty private String logicName;
            @JsonProperty private Date targetDate;
            @JsonProperty private final List<String> columns = new ArrayList<>();
            @JsonProperty private final Map<String, Object> additionalInputs = new HashMap<>();
        }

        /**
         * Private constructors, so only code inside ResultMatrixDto can create instances, as
         * rowSelectionBackEndAction does.
         */
        private BackEndActionDto() {
            this(null);
        }

        private BackEndActionDto( final String actionId ) {
            this.id = actionId;
        }

        @Override
        public BackEndActionDto withLogicName( final String name ) {
            parameters.logicName = name;
            return this;
        }

        @Override
        public BackEndActionDto withTargetDate( final Date date ) {
            parameters.targetDate = date;
            return this;
        }

        @Override
        public BackEndActionDto withColumns( final String... names ) {
            // Clears the list before adding, so withColumns replaces the columns while addColumn
            // appends. Duplicate names are kept.
            parameters.columns.clear();
            parameters.columns.addAll(Arrays.asList(names));
            return this;
        }

        @Override
        public BackEndActionDto addColumn( final String name ) {
            parameters.columns.add(name);
            return this;
        }

        @Override
        public BackEndActionDto addFormulaInput( final String name, final Object value ) {
            // An input with the same name overwrites the earlier value.
            parameters.additionalInputs.put(name, value);
            return this;
        }

        @Override
        public BackEndActionDto withButtonLabel( final String label ) {
            this.buttonLabel = label;
            return this;
        }

        @Override
        public BackEndActionDto withButtonTooltip( final String tooltip ) {
            this.buttonTooltip = tooltip;
            return this;
        }

        @Override
        public BackEndActionDto withSuccessMessage( final String text ) {
            this.successMessage = text;
            return this;
        }

        @Override
        public BackEndActionDto withFailureMessage( final String text ) {
            this.failureMessage = text;
            return this;
        }
    }
}
