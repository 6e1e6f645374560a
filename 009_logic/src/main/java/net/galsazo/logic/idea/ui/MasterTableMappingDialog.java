/*
 * Turns tab-separated clipboard text into a table of field definitions, lets the user assign a
 * field attribute to each column through a combo box on its header, checks those assignments
 * against the table type, and closes with an append or replace exit code. Text flows from
 * rawClipboard through getColumnDataList into rows keyed by canonical header names or column
 * numbers, then through updateModel into a MetadataTableModel, and setModel gives every column
 * header its picker. A header click records selectedColumnId, which the picker's editingStopped
 * later reads to write the chosen name, so setModel must run before any header is clicked.
 * doValidate and the name checks read the live header values, using getNameKey to find each row's
 * name.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.ui.ComboBoxTableRenderer;
import com.intellij.openapi.ui.DialogEarthquakeShaker;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.ComboBoxCellEditor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.logic.idea.metadata.editor.MetadataTableModel;
import net.galsazo.logic.idea.ui.controls.PersistentStateJBTable;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MasterTableMappingDialog extends DialogWrapper {
    /**
     * Exit codes passed to close, distinct from DialogWrapper's OK (0) and cancel (1) codes, so
     * the caller can tell append from replace.
     */
    public static final int APPEND_ACTION = 2;
    public static final int REPLACE_ACTION = 3;

    /**
     * Attribute names valid for every table type; doValidate accepts them without checking the
     * descriptor.
     */
    public static final List COMMON_FIELDS = List.of("label", "fieldType", "readOnly", "requiredField", "fieldValueOptions", "formatType");
    public static final List EXTENSION_FIELDS = List.of("elementName" ,"businessKey");
    public static final List PP_FIELDS = List.of("fieldName");
    /**
     * Header value marking a column that doValidate skips; it is always the last entry in the
     * picker.
     */
    public static final String IGNORE_COLUMN = "<IGNORE_COLUMN>";
    public static final List IGNORE_FIELDS = List.of("businessKey", IGNORE_COLUMN);

    /**
     * Attribute that holds a row's name: "fieldName" for pricing parameters, "elementName" for
     * every other type.
     */
    private final String nameElement;

    private JPanel mainPanel;
    private PersistentStateJBTable dataTable;
    private JCheckBox containHeader;

    private JPopupMenu renamePopup = new JPopupMenu();
    /**
     * Column index set by a header click and read when the header picker stops editing, so the
     * click must come first.
     */
    private int selectedColumnId;
    private TypeDescriptor typeDescriptor;

    /**
     * Tab-separated text, one row per "\n"-separated line.
     */
    private String rawClipboard;



    public MasterTableMappingDialog(TypeDescriptor descriptor, String rawClipboard) {
        super(true);
        $$$setupUI$$$();
        this.rawClipboard = rawClipboard;
        typeDescriptor = descriptor;
        // Pricing-parameter tables name their rows by fieldName; the other types use elementName.
        if (typeDescriptor.equals(TransformPricingParameter.DESCRIPTOR)) {
            nameElement = "fieldName";
        } else {
            nameElement = "elementName";
        }
        // init builds the dialog from createCenterPanel and createActions, so $$$setupUI$$$ has to
        // run first or the center panel would be null.
        init();
        this.dataTable.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = dataTable.getTableHeader();
                selectedColumnId = h.columnAtPoint(e.getPoint());

                // setModel has installed a ComboBoxTableRenderer on every header, also on the
                // columns the headers checkbox adds.
                final ComboBoxTableRenderer itemRenderer = (ComboBoxTableRenderer) dataTable.getTableHeader().getColumnModel().getColumn(selectedColumnId).getHeaderRenderer();
                // The editor component is requested for row 0 with an empty value; it is used only
                // as the popup's content, and edits made in it reach the header through the
                // listener added in setModel.
                JComponent editor = (JComponent) itemRenderer.getTableCellEditorComponent(dataTable, "", false, 0, selectedColumnId);

                Rectangle r = h.getHeaderRect(selectedColumnId);
                renamePopup.setPreferredSize(new Dimension(r.width, r.height - 1));
                renamePopup.show(h, r.x, 0);
                renamePopup.add(editor);

            }
        });
        // Toggling the checkbox re-reads the whole clipboard, because it decides both whether the
        // first line is data and how the row keys are named.
        containHeader.addActionListener(e -> updateModel());
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    private void updateModel(){
        List<BaseMap> rows = getColumnDataList();
        String[] columnHeaders = getColumnHeaders(rows);
        MetadataTableModel metadataTableModel = new MetadataTableModel(columnHeaders, rows);
        TableColumnModel columnModel = this.dataTable.getTableHeader().getColumnModel();
        // The table keeps its columns when the model is replaced, so columns are added or removed
        // to give one per new header, and setModel gives each its header picker. The header values
        // are set before the model is replaced, so they are in place when the table repaints.
        while (columnModel.getColumnCount() < columnHeaders.length) {
            columnModel.addColumn(new TableColumn(columnModel.getColumnCount()));
        }
        while (columnModel.getColumnCount() > columnHeaders.length) {
            columnModel.removeColumn(columnModel.getColumn(columnHeaders.length));
        }
        for (int headerIndex = 0; headerIndex < columnHeaders.length; headerIndex++) {
            columnModel.getColumn(headerIndex).setHeaderValue(columnHeaders[headerIndex]);
        }
        setModel(metadataTableModel);
        this.dataTable.invalidate();
        this.dataTable.repaint();
    }

    // Headers are the keys of the row with the most entries
    public String[] getColumnHeaders(@NotNull List<BaseMap> rows) {
        Map headers = null;
        for (BaseMap row : rows) {
            // A row replaces the current pick only when it is strictly larger, so ties keep the
            // earlier row: with rows of 3, 5 and 5 entries, the keys of the second row are used.
            // Rows need a largest row because data lines drop trailing empty cells.
            if(headers != null && headers.size() >= row.size()) continue;
            headers = row;
        }
        // The list must be non-empty, since the keys are read from the chosen row.
        return (String[])headers.keySet().toArray(new String[headers.size()]);
    }

    public ArrayList<String> getBusinessKey(@NotNull List<BaseMap> rows) {
        ArrayList<String> keyFields = new ArrayList<>();
        rows.forEach((item) -> {
            String val = item.getStringValue("businessKey");
            // The businessKey text goes through the BOOLEAN parser; only a parsed true adds the
            // row's elementName.
            Object val2 = DataType.BOOLEAN.parse(val);
            if (val2 instanceof Boolean && ((Boolean)val2).booleanValue()) {
                keyFields.add(item.getStringValue("elementName"));
            }

        });
        return keyFields;
    }



    @NotNull
    @Override
    protected Action[] createActions() {
        super.createDefaultActions();
        // Cancel is the dialog's standard cancel action; append and replace both validate before
        // closing.
        return new Action[] { new AppendAction(), new ReplaceAction(), getCancelAction() };
    }

    private void processValidation(List<ValidationInfo> infoList) {
        // Only the first problem receives focus, while updateErrorInfo shows the whole list.
        final ValidationInfo info = infoList.get(0);

        if (info.component != null && info.component.isVisible()) {
            IdeFocusManager.getInstance(null).requestFocus(info.component, true);
        }

        DialogEarthquakeShaker.shake(getPeer().getWindow());

        updateErrorInfo(infoList);

        // Validation keeps running as the user edits, so the error clears once the header is
        // fixed.
        startTrackingValidation();
    }

    public void setModel(@NotNull MetadataTableModel model) {
        this.dataTable.setModel(model);
        // A single renderer is shared by every header, so editingStopped cannot tell which column
        // was edited and relies on selectedColumnId.
        final ComboBoxTableRenderer renderer = new ComboBoxTableRenderer(getSupportedColumnNames());
        renderer.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                final TableColumn tableColumn = dataTable.getTableHeader().getColumnModel().getColumn(selectedColumnId);
                final ComboBoxTableRenderer itemRenderer = (ComboBoxTableRenderer) e.getSource();
                // The picked value becomes the header value, which doValidate, getNameKey and
                // getHeaderColumnNames read back.
                tableColumn.setHeaderValue(itemRenderer.getCellEditorValue());
                mainPanel.revalidate();
                mainPanel.repaint();

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        dataTable.getTableHeader().getColumnModel().getColumns().asIterator().forEachRemaining(column -> {
            column.setHeaderRenderer(renderer);
            // Cells get an editable combo box offering the same names as the header picker, so
            // values other than the listed ones can be typed.
            column.setCellEditor(new ComboBoxCellEditor() {
                @Override
                protected List<String> getComboBoxItems() {
                    return Arrays.asList(getSupportedColumnNames());
                }
                @Override
                protected boolean isComboboxEditable() {
                    return true;
                }
            });
        });
    }

    private String[] getSupportedColumnNames() {
        List items = new ArrayList();
        items.addAll(COMMON_FIELDS);
        // The picker lists the common fields first, then type-specific ones, then the ignore
        // marker: for a pricing parameter that is 8 names ending with fieldName and
        // <IGNORE_COLUMN>.
        if(TransformCustomerExtension.DESCRIPTOR.equals(typeDescriptor) || TransformProductExtension.DESCRIPTOR.equals(typeDescriptor)) {
            items.addAll(EXTENSION_FIELDS);
        }
        else if(TransformPricingParameter.DESCRIPTOR.equals(typeDescriptor)){
            items.addAll(PP_FIELDS);
        }
        items.add(IGNORE_COLUMN);
        return (String[])items.toArray(new String[items.size()]);
    }




    @Override
    protected @Nullable ValidationInfo doValidate() {
        // The result sits in an AtomicReference so the column lambda can set it; the base
        // validation runs first and any error from it is returned unchanged.
        AtomicReference<ValidationInfo> validationInfo = new AtomicReference<>(super.doValidate());
        if(validationInfo.get() == null){
            dataTable.getTableHeader().getColumnModel().getColumns().asIterator().forEachRemaining(column -> {
                // Once one column has failed, the rest are skipped, so only the first bad header
                // in column order is reported.
                if(!column.getHeaderValue().equals(IGNORE_COLUMN) && validationInfo.get() == null) {
                    if(COMMON_FIELDS.contains(column.getHeaderValue())){
                        return;
                    }
                    if(TransformProductExtension.DESCRIPTOR.equals(typeDescriptor) || TransformCustomerExtension.DESCRIPTOR.equals(typeDescriptor)) {
                        if(!EXTENSION_FIELDS.contains(column.getHeaderValue())) {
                            validationInfo.set(new ValidationInfo("Column '" + column.getHeaderValue() + "' is not valid attribute name for " + typeDescriptor.getName() + " table type"));
                        }
                    }
                    else if(TransformPricingParameter.DESCRIPTOR.equals(typeDescriptor)) {
                        if(!PP_FIELDS.contains(column.getHeaderValue())) {
                            validationInfo.set(new ValidationInfo("Column '" + column.getHeaderValue() + "' is not valid attribute name for " + typeDescriptor.getName() + " table type"));
                        }
                    }
                    else {
                        // Types other than the two extensions and pricing parameters accept only
                        // the common fields.
                        validationInfo.set(new ValidationInfo("Column '" + column.getHeaderValue() + "' is not valid attribute name for " + typeDescriptor.getName() + " table type"));
                    }
                }
            });
            // Row-name checks run only after every header passed: products need a "sku" row,
            // customers a "customerId" row, pricing parameters only the name prefix check.
            if(validationInfo.get() == null) {
                if(TransformProductExtension.DESCRIPTOR.equals(typeDescriptor)) {
                    validationInfo.set(validateFieldNames("sku"));
                }else if(TransformCustomerExtension.DESCRIPTOR.equals(typeDescriptor)) {
                    validationInfo.set(validateFieldNames("customerId"));
                }else if(TransformPricingParameter.DESCRIPTOR.equals(typeDescriptor)) {
                    validationInfo.set(validatePPFieldNames());
                }
            }
        }

        return validationInfo.get();
    }

    private ValidationInfo validateFieldNames(String columnName) {
        AtomicBoolean containFieldName = new AtomicBoolean(false);
        AtomicBoolean validFieldName = new AtomicBoolean(true);
        AtomicReference<String> invalidFieldName = new AtomicReference<>(null);

        MetadataTableModel metadataModel = (MetadataTableModel) dataTable.getModel();
        String nameKey = getNameKey();
        metadataModel.getItems().forEach(item -> {
            // A row whose name equals the mandatory name counts as present; any other name must
            // start with "attribute", and the last offender is the one reported.
            if(item.get(nameKey).equals(columnName)){
                containFieldName.set(true);
            }else if(!item.get(nameKey).toString().startsWith("attribute")){
                validFieldName.set(false);
                invalidFieldName.set(item.get(nameKey).toString());
            }
        });
        // A missing mandatory row is reported before a bad name: rows named "attribute1" and
        // "color" with no "sku" report the missing sku, while adding a "sku" row reports 'color'.
        if(!containFieldName.get()){
            return new ValidationInfo("'"+columnName+"' element is mandatory for " + typeDescriptor.getName());
        }else if(!validFieldName.get()){
            return new ValidationInfo("'"+invalidFieldName.get()+"' element is not valid fieldName for " + typeDescriptor.getName());
        }
        return null;
    }
    private ValidationInfo validatePPFieldNames() {
        AtomicBoolean validFieldName = new AtomicBoolean(true);
        AtomicReference<String> invalidFieldName = new AtomicReference<>(null);

        MetadataTableModel metadataModel = (MetadataTableModel) dataTable.getModel();
        String nameKey = getNameKey();
        metadataModel.getItems().forEach(item -> {
            // Every pricing-parameter name must start with "attribute" or "key"; there is no
            // mandatory row, and the last failing name is reported.
            if(!item.get(nameKey).toString().startsWith("attribute") && !item.get(nameKey).toString().startsWith("key")){
                validFieldName.set(false);
                invalidFieldName.set(item.get(nameKey).toString());
            }
        });
     if(!validFieldName.get()){
            return new ValidationInfo("'"+invalidFieldName.get()+"' element is not valid fieldName for " + typeDescriptor.getName());
        }
        return null;
    }


    /**
     * The rows keep the keys they were read with (column numbers without a header row), so the
     * name is read under the key of the column now headed by the name element.
     */
    private String getNameKey() {
        // Looks up the name element among the current header values, in view order; when no column
        // carries it, the name element itself is used as the key.
        int nameColumn = Arrays.asList(getHeaderColumnNames()).indexOf(nameElement);
        return nameColumn < 0 ? nameElement : dataTable.getColumnName(nameColumn);
    }

    public Iterable<BaseMap> getValues() {
        final TableModel tableModel = dataTable.getModel();
        if (tableModel instanceof MetadataTableModel) {
            final MetadataTableModel model = (MetadataTableModel) tableModel;
            return model.getItems();
        }

        // Null when the table holds a model other than a MetadataTableModel, for example before
        // setModel.
        return null;
    }

    public String[] getHeaderColumnNames() {

        List headers = new ArrayList();
        dataTable.getTableHeader().getColumnModel().getColumns().asIterator().forEachRemaining(column -> {
            headers.add(column.getHeaderValue());
        });

        // Header values are returned in the column model's order, which is the order the user
        // sees.
        return (String[])headers.toArray(new String[headers.size()]);
    }

    public boolean hasColumnHeaders() {
        return containHeader.isSelected();
    }

    public List<BaseMap> getColumnDataList() {
        String[] headers = null;
        List items = new ArrayList();

        // Lines are split on "\n" only; a trailing "\r" ends up in the last cell, where trimToNull
        // removes it.
        String[] rows = rawClipboard.split("\n");

        if(hasColumnHeaders() && rows != null && rows.length > 0){
            // trailing empty header cells are kept, as the data rows may have values under them
            headers = rows[0].split("\t", -1);
            Set headerSet = new LinkedHashSet();
            for(int i=0; i<headers.length; i++){
                // Repeated header texts get "_" and their index appended: "Name\tName" becomes
                // "Name" and "Name_1". mapCanonical can still map distinct texts to one key, and
                // the later column then overwrites the earlier one in the row.
                if(!headerSet.contains(headers[i])){
                    headerSet.add(headers[i]);
                }else{
                    headers[i] += "_"+i;
                }
            }
        }

        if(rows != null) {
            for (String item : rows) {
                // With headers on, every line equal to the first one is skipped, not just the
                // first line.
                if(item.equals(rows[0]) && hasColumnHeaders()) continue;

                BaseMap props = new BaseMap();
                int i = 1;
                // Without the -1 limit, trailing empty cells are dropped, so a row can hold fewer
                // entries than there are headers.
                String[] columns = item.split("\t");
                for(String column: columns){
                    // Keys are the canonical header or, without a header row, the 1-based column
                    // number as text; values are trimmed, with blank cells stored as null.
                    props.put(headers!=null?mapCanonical(headers[i-1]):String.valueOf(i), StringUtils.trimToNull(column));
                    i++;
                }
                items.add(props);
            }
        }
        return items;
    }

    private String mapCanonical(String element) {
        String elementUpper = StringUtils.trimToEmpty(element).toUpperCase();

        // The checks run in order and the first substring match wins, case-insensitively: "Key
        // Type" maps to businessKey because KEY is tested before TYPE, "Format Type" to
        // formatType, "Label Name" to label, and "Field Name" to the name element. Text that
        // matches nothing is returned as given, untrimmed.
        if(elementUpper.contains("READONLY") || elementUpper.contains("READ-ONLY")){
            return "readOnly";
        }else if(elementUpper.contains("MANDATORY") || elementUpper.contains("REQUIRED")){
            return "requiredField";
        }else if(elementUpper.contains("KEY")){
            return "businessKey";
        }else if(elementUpper.contains("TYPE") && !elementUpper.contains("FORMAT")){
            return "fieldType";
        }else if(elementUpper.contains("FORMAT")){
            return "formatType";
        }else if(elementUpper.contains("LABEL")){
            return "label";
        }else if(elementUpper.contains("NAME")){
            return nameElement;
        }else {
            return element;
        }
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Two rows in one column: the scrolling table above and the header checkbox below, inside
        // a 10-pixel margin.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel1.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        dataTable = new PersistentStateJBTable();
        scrollPane1.setViewportView(dataTable);
        containHeader = new JCheckBox();
        // The checkbox starts selected, so the first line is treated as headers until the user
        // clears it.
        containHeader.setSelected(true);
        containHeader.setText("Table contains headers");
        mainPanel.add(containHeader, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    protected final class AppendAction extends DialogWrapperAction {
        private AppendAction() {
            super("Append");
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Errors keep the dialog open and mark the problem; only a clean validation closes it
            // with the append code.
            final List<ValidationInfo> infoList = doValidateAll();
            if (!infoList.isEmpty()) {
                processValidation(infoList);
                return;
            }

            close(APPEND_ACTION);
        }
    }

    protected final class ReplaceAction extends DialogWrapperAction {
        private ReplaceAction() {
            super("Replace");
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Same flow as AppendAction, closing with REPLACE_ACTION so the caller replaces rather
            // than adds to existing data.
            final List<ValidationInfo> infoList = doValidateAll();
            if (!infoList.isEmpty()) {
                processValidation(infoList);
                return;
            }

            close(REPLACE_ACTION);
        }
    }
}
