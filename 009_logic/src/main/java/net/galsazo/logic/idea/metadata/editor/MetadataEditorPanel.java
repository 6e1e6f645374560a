package net.galsazo.logic.idea.metadata.editor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.common.api.pa.FieldType;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.editor.metadata.MetadataAttributeForm;
import net.galsazo.logic.idea.forms.components.FormDialogPopupComponentMap;
import net.galsazo.logic.idea.metadata.MetaDataUtils;
import net.galsazo.logic.idea.toolwindow.FetchManager;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.MasterTableMappingDialog;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.controls.PersistentStateJBTable;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class MetadataEditorPanel extends JPanel implements Disposable {

    private static final Logger log = Logger.getInstance(MetadataEditorPanel.class);

    private static final String ELEMENT_OPEN_ACTION_NAME = "element.open";

    public static final String ATTRIBUTES = "attributes";

    public static final String MATRIX = "matrix";

    public static final String MATRIX_META = "matrixMeta";

    private JPanel mainPanel;

    private FilterTable tableFilter;

    private PersistentStateJBTable tableColumns;

    private JPanel panelElements;

    private MetadataAttributeForm metadataAttributeForm;

    private VirtualFile file;

    private List<String> usedColumnList;

    private JLabel labelSavedIcon;

    private JSplitPane splitPane;

    private BaseMap selectedElement;

    private TypeDescriptor typeDescriptor;

    private String fieldNameField;

    private List<ObjectNode> nodeList;

    private final transient Module module;

    private final transient Path modulePath;

    public MetadataEditorPanel(@NotNull Module module, @NotNull VirtualFile file) {
        usedColumnList = new ArrayList<>();
        this.module = module;
        modulePath = LogicManagerUtil.getModulePath(module);
        loadObjects(file, true);
    }

    public void loadObjects(VirtualFile file, boolean init) {

        typeDescriptor = Utils.getTypeDescriptorFor(file);
        fieldNameField = MetaDataUtils.getFieldNameField(typeDescriptor);

        List<BaseMap> dirList = parseDir(file);

        this.file = file;
        tableFilter.setTable(tableColumns);
        String[] usedColumnListArray = usedColumnList.toArray(new String[usedColumnList.size()]);
        MetadataTableModel model = new MetadataTableModel(usedColumnListArray, dirList);
        tableColumns.setModel(model);

        if (init) {
            init(usedColumnListArray);
        }
    }

    private void init(String[] usedColumnListArray) {

        var adapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                var target = (JBTable) e.getSource();
                int row = target.rowAtPoint(e.getPoint());
                var resultsModel = (MetadataTableModel) tableColumns.getModel();
                BaseMap resultElement = resultsModel.getRowValue(row);
                // open the selected element on double click over a row
                if (resultElement != null && e.getClickCount() == 2) {
                    openFileInEditor(selectedElement);
                }
            }
        };
        tableColumns.addMouseListener(adapter);
        tableColumns.addMouseMotionListener(adapter);

        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        tableColumns.getInputMap(1).put(enter, ELEMENT_OPEN_ACTION_NAME); //NON-NLS


        // selection has changed on table, show clicked element details
        tableColumns.getSelectionModel().addListSelectionListener(e -> {
            if (metadataAttributeForm != null
                    && (metadataAttributeForm.nameValidator() == null || selectedElement == null)) {
                showAttributeDetails();
            } else {
                int index = (tableColumns.getSelectedRow() == e.getFirstIndex()) ? e.getLastIndex() : e.getFirstIndex();
                if (index >= 0 && tableColumns.getRowCount() > 0) {
                    DefaultListSelectionModel dlsm = (DefaultListSelectionModel) tableColumns.getSelectionModel();

                    Optional<ListSelectionListener> l = Arrays
                            .stream(dlsm.getListeners(ListSelectionListener.class))
                            .filter(it -> (it instanceof PersistentStateJBTable)).findFirst();
                    if (l.isPresent()) {
                        dlsm.removeListSelectionListener(l.get());
                        tableColumns.setRowSelectionInterval(index, index);
                        dlsm.addListSelectionListener(l.get());
                    } else {
                        tableColumns.setRowSelectionInterval(e.getFirstIndex(), e.getFirstIndex());
                    }
                }
                metadataAttributeForm.invalidate();
                metadataAttributeForm.repaint();
            }
        });

        metadataAttributeForm.buildForm(usedColumnListArray);
        metadataAttributeForm.setTypeDescriptor(typeDescriptor);
        initToolbarDecorator();
        initAutoSaveListeners(metadataAttributeForm.getComponents());

        // select first item in the table if it's not empty after load
        if (tableColumns.getRowCount() > 0) {
            tableColumns.setRowSelectionInterval(0, 0);
        }
    }

    public void initAutoSaveListeners(Component[] components) {

        List<Class> focusableClasses = Arrays.asList(JTextField.class, JComboBox.class, JEditorPane.class,
                TextFieldWithAutoCompletion.class);

        for (Component component : components) {
            if (component instanceof JPanel && !(component instanceof TextFieldWithAutoCompletion)) {
                initAutoSaveListeners(((JPanel) component).getComponents());
            } else {
                if (focusableClasses.stream().anyMatch(clazz -> clazz.isInstance(component))) {
                    if (component instanceof FormDialogPopupComponentMap) {
                        ((FormDialogPopupComponentMap) component).getDocument().addDocumentListener(
                                new DocumentListener() {

                                    @Override
                                    public void insertUpdate(DocumentEvent e) {
                                        updateElement();
                                    }

                                    @Override
                                    public void removeUpdate(DocumentEvent e) {
                                        // NOOP
                                    }

                                    @Override
                                    public void changedUpdate(DocumentEvent e) {
                                        // NOOP
                                    }
                                });
                    } else {
                        component.addFocusListener(new UpdateElementOnFocusLost());
                    }
                } else if (component instanceof AbstractButton) {
                    ((AbstractButton) component).addActionListener(e -> updateElement());
                }
            }
        }
    }

    public void initToolbarDecorator() {
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(tableColumns)
                .disableUpDownActions();

        decorator.setAddAction(button -> addElement()).addExtraAction(
                new AnActionButton("Insert and increment the following attributes", AllIcons.CodeStyle.AddNewSectionRule) {
                    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                        incrementAttributes();
                    }
                }).setRemoveAction(button -> removeElement());
        decorator.addExtraAction(new AnActionButton("Import from Clipboard", AllIcons.Actions.MenuPaste) {

            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                pasteClipboard();
            }
        });
        decorator.addExtraAction(new AnActionButton("Reset attribute # from a sequence", AllIcons.Actions.Collapseall) {

            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                shrinkAttributes();
            }
        });
        panelElements.add(decorator.createPanel());
    }

    private void addElement() {
        int index = tableColumns.getSelectedRow() + 1;
        tableFilter.filter();
        ArrayList<BaseMap> data = new ArrayList<>();
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        model.getItems().forEach(data::add);
        BaseMap newRow = generateNewRow();
        data.add(index, newRow);
        tableColumns.setModel(new MetadataTableModel(model.getColumns(), data));

        tableColumns.invalidate();
        tableColumns.repaint();
        tableColumns.setRowSelectionInterval(index, index);

        ObjectHolder holder = ObjectHolder.fromObjectNode(nodeList.get(0), ObjectHolder.class, modulePath);
        String subdir;

        if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            subdir = MATRIX;
            List<BaseMap> list = holder.getMapValue("__PROC").getListValue(MATRIX_META); //NON-NLS
            list.add(index, newRow);
            holder.getMapValue("__PROC").put(MATRIX_META, list);
        } else {
            if (DescriptorUtil.isExtension(typeDescriptor)) {
                subdir = ATTRIBUTES; //NON-NLS
                BaseMap attrMap = holder.getMapValue(ATTRIBUTES);
                attrMap.put("attribute" + getMaxAttributeId(), newRow);
                holder.put(ATTRIBUTES, attrMap);
            } else {
                subdir = "";
                BaseMap attrMap = holder.getMapValue(ATTRIBUTES);
                attrMap.put("attribute" + getMaxAttributeId(), newRow);
                holder.put(ATTRIBUTES, attrMap);
            }
        }

        ObjectNode node = holder.toNode();
        FetchManager.getInstance(module).saveToDir(typeDescriptor, node);
        ObjectCache.getInstance(module).saveObjectToCache(typeDescriptor, holder);
        nodeList.set(0, holder.toNode());
        showAttributeDetails();
        forceRefreshDirectory(subdir);
    }

    private BaseMap generateNewRow() {
        BaseMap newRow = new BaseMap();
        newRow.put(fieldNameField, "attribute" + (getMaxAttributeId() + 1));
        newRow.put("fieldType", 1L);
        newRow.put("readOnly", false);
        newRow.put("requiredField", false);
        return newRow;
    }

    private VirtualFile forceRefreshDirectory(String subdir) {

        VirtualFile vfDir;
        if (StringUtils.trimToNull(subdir) != null) {
            vfDir = file.findChild(subdir);
        } else {
            vfDir = file;
        }
        if (vfDir != null) {
            vfDir.refresh(false, true);
        }
        return vfDir;
    }

    private int getMaxAttributeId() {
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        AtomicInteger maxId = new AtomicInteger(0);
        model.getItems().forEach(attr -> {
            String fieldName = attr.getStringValue(fieldNameField);
            if (MetaDataUtils.isAttribute(fieldName)) {
                String indexStr = fieldName.substring("attribute".length());
                if (StringUtils.isNumeric(indexStr) && maxId.get() < Integer.parseInt(indexStr)) {
                    maxId.set(Integer.parseInt(indexStr));
                }
            }
        });
        return maxId.get();
    }

    private void removeElement() {
        final String subDir;
        int index = tableColumns.getSelectedRow();
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        if (index >= 0) {
            if (Messages.showConfirmationDialog(tableColumns, "Are you sure you want to remove attribute?",
                    "Confirm Delete", //NON-NLS
                    "Yes", "No") == 0) { //NON-NLS
                ObjectHolder holder = ObjectHolder.fromObjectNode(nodeList.get(0), ObjectHolder.class, modulePath);

                if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
                    List<BaseMap> list = holder.getMapValue("__PROC").getListValue(MATRIX_META); //NON-NLS
                    List<BaseMap> newList = new ArrayList<>();
                    list.forEach(it -> {
                        if (!it.get("fieldName").toString()
                                .equals(selectedElement.get("fieldName"))) {
                            newList.add(it);
                        }
                    });
                    holder.getMapValue("__PROC").put(MATRIX_META, newList);
                    subDir = MATRIX; //NON-NLS
                } else if (DescriptorUtil.isExtension(typeDescriptor)) {
                    holder.getMapValue(ATTRIBUTES).remove(selectedElement.get("elementName"));
                    subDir = ATTRIBUTES; //NON-NLS
                } else {
                    holder.getMapValue(ATTRIBUTES).remove(selectedElement.get("elementName"));
                    subDir = "";
                }

                ObjectNode node = holder.toNode();
                FetchManager.getInstance(module).saveToDir(typeDescriptor, node);
                ObjectCache.getInstance(module).saveObjectToCache(typeDescriptor, holder);
                nodeList.set(0, node);
                tableFilter.filter();
                ArrayList<BaseMap> data = new ArrayList<>();
                model.getItems().forEach(data::add);
                data.remove(index);
                tableColumns.setModel(new MetadataTableModel(model.getColumns(), data));
                tableColumns.invalidate();
                tableColumns.repaint();
                if (tableColumns.getRowCount() > 0) {
                    if (index == 0) {
                        index = 1;
                    }
                    tableColumns.setRowSelectionInterval(index - 1, index - 1);
                }
                showAttributeDetails();
                forceRefreshDirectory(subDir);
            }
        }
    }

    public Iterable<FormulaErrorElementResult> getModel() {
        return ((TestResultsTableModel) tableColumns.getModel()).getItems();
    }

    // detaches all selection listeners from the table
    public void removeListeners() {
        ListSelectionModel lsm = tableColumns.getSelectionModel();
        if (lsm instanceof DefaultListSelectionModel) {
            DefaultListSelectionModel dlsm = (DefaultListSelectionModel) lsm;
            ListSelectionListener[] listeners = dlsm.getListeners(ListSelectionListener.class);

            if (listeners != null) {
                for (ListSelectionListener obj : listeners) {
                    lsm.removeListSelectionListener(obj);
                }
            }
        }
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void dispose() {
        // not needed yet
    }

    @Override
    public String getName() {
        return file.getName();
    }

    private List<BaseMap> parseDir(@NotNull VirtualFile vf) {
        List<BaseMap> list = null;
        VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
        Path relPath = Paths.get(VfsUtilCore.getRelativePath(vf, moduleDir, File.separatorChar));
        nodeList = AbstractLogicSerializer
                .readObjectsonPath(new ProcessingContextImpl(), modulePath, relPath, false);
        ObjectNode node = null;
        if (!nodeList.isEmpty()) {
            node = nodeList.get(0);
        }
        if (DescriptorUtil.isExtension(typeDescriptor) || DescriptorUtil.isPlain(typeDescriptor)) {
            list = procesExtension(node);
        } else {
            if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
                list = procesPriceParameter(node);
            }
        }
        return list;
    }

    private List<BaseMap> procesPriceParameter(@NotNull ObjectNode node) {
        List<BaseMap> list = new ArrayList<>();
        Iterator<JsonNode> iter = node.get("__PROC").path(MATRIX_META).elements();
        iter.forEachRemaining(entry -> list.add(processAttribute(entry)));
        return list;
    }

    private List<BaseMap> procesExtension(@NotNull ObjectNode node) {
        ArrayList<BaseMap> list = new ArrayList<>();
        Iterator<Map.Entry<String, JsonNode>> iter = node.get(ATTRIBUTES).fields();
        iter.forEachRemaining(entry -> list.add(processAttribute(entry)));
        return list;
    }

    private BaseMap processAttribute(@NotNull Map.Entry<String, JsonNode> item) {
        BaseMap itemMap = Utils.getObjectMapper().convertValue(item.getValue(), BaseMap.class);
        if (!usedColumnList.contains("elementName")) {
            usedColumnList.add("elementName");
        }
        itemMap.put("elementName", item.getKey());
        itemMap.keySet().forEach(key -> {
            if (!usedColumnList.contains(key)) {
                usedColumnList.add(key);
            }
        });
        return itemMap;
    }

    private BaseMap processAttribute(@NotNull JsonNode item) {
        BaseMap itemMap = Utils.getObjectMapper().convertValue(item, BaseMap.class);

        itemMap.forEach((key, value) -> {
            if (!usedColumnList.contains(key)) {
                usedColumnList.add(key);
            }
        });
        return itemMap;
    }

    private void showAttributeDetails() {
        updateElement();
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        int selectedRow = tableColumns.getSelectedRow();
        selectedElement = model.getRowValue(selectedRow);
        if (selectedElement != null) {
            metadataAttributeForm.setIgnoreEvents(true);
            metadataAttributeForm.setData(selectedElement);
            metadataAttributeForm.setIgnoreEvents(false);
        }
        getMainPanel().invalidate();
        getMainPanel().repaint();
    }

    public void updateElement() {
        if (selectedElement == null || metadataAttributeForm.isIgnoreEvents()) {
            return;
        }
        boolean isChanged = false;
        BaseMap data = metadataAttributeForm.getData();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!ObjectUtils.defaultIfNull(entry.getValue(), "").toString() //NON-NLS
                    .equals(ObjectUtils.defaultIfNull(selectedElement.get(entry.getKey()), "").toString())) { //NON-NLS
                selectedElement.put(entry.getKey(), entry.getValue());
                isChanged = true;
            }
        }
        if (isChanged) {
            saveElement(selectedElement);
        }
    }

    private void saveElement(BaseMap element) {
        ObjectHolder holder = ObjectHolder.fromObjectNode(nodeList.get(0), ObjectHolder.class, modulePath);
        BaseMap attributes;
        BaseMap bm = (BaseMap) element.clone();
        bm.remove("elementName");
        String subDir = "";
        String name = "";
        if (DescriptorUtil.isExtension(typeDescriptor)) {
            attributes = holder.getMapValue(ATTRIBUTES);
            attributes.put((String) element.get("elementName"), bm);
            subDir = ATTRIBUTES;
            name = "elementName";
        } else if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            List<BaseMap> matrixMetaList = holder.getMapValue("__PROC").getListValue(MATRIX_META); //NON-NLS
            AtomicInteger index = new AtomicInteger();
            int row = indexOfElement(element);
            boolean isUpdate = row < 0 && matrixMetaList.stream().anyMatch(it -> it.get("fieldName")
                    .equals(element.get("fieldName")));
            if (isUpdate) {
                matrixMetaList.forEach(it -> {
                    if (it.get("fieldName").toString()
                            .equals(bm.get("fieldName").toString())) {
                        matrixMetaList.set(index.get(), bm);
                    }
                    index.getAndIncrement();
                });
            } else {
                matrixMetaList.set(row >= 0 ? row : tableColumns.getSelectedRow(), bm);
            }
            subDir = MATRIX; //NON-NLS
            name = "fieldName";

        } else if (DescriptorUtil.isPlain(typeDescriptor)) {
            attributes = holder.getMapValue(ATTRIBUTES);
            BaseMap origRow = ((MetadataTableModel) tableColumns.getModel())
                    .getRowValue(tableColumns.getSelectedRow());
            attributes.remove(origRow.getStringValue("fieldName"));
            attributes.put((String) element.get("elementName"), bm);
            subDir = null;
            name = "elementName";
        }
        Path relPath = Paths.get(Objects.requireNonNull(file.getParent().getCanonicalPath()));
        holder.setDirPath(relPath);
        FetchManager.getInstance(module).saveToDir(typeDescriptor, holder.toNode());
        ObjectCache.getInstance(module).saveObjectToCache(typeDescriptor, holder);
        VirtualFile vfDir = forceRefreshDirectory(subDir);
        VirtualFile affectedAttribute = vfDir.findChild(element.get(name) + ".json");
        if (affectedAttribute != null) {
            VirtualFileManager.getInstance().refreshAndFindFileByUrl(affectedAttribute.getUrl());
        }
        nodeList.set(0, holder.toNode());
        tableColumns.repaint();
        showSavedLabel(2000);
    }

    private void showSavedLabel(int ms) {
        labelSavedIcon.setVisible(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                labelSavedIcon.setVisible(false);
            }
        }, ms);
    }

    private void pasteClipboard() {
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(DataFlavor.stringFlavor);
        } catch (IOException | UnsupportedFlavorException e) {
            log.error("An error has occured while parsing clipboard", e);
            return;
        }

        MasterTableMappingDialog masterTableMappingDialog = new MasterTableMappingDialog(
                typeDescriptor, text);
        List<BaseMap> l = masterTableMappingDialog.getColumnDataList();
        if (CollectionUtils.isEmpty(l)) {
            return;
        }
        String[] columnHeaders = masterTableMappingDialog.getColumnHeaders(l);
        ArrayList<String> businessKey = null;
        if (DescriptorUtil.isExtension(typeDescriptor)) {
            businessKey = masterTableMappingDialog.getBusinessKey(l);
        }
        MetadataTableModel metadataTableModel = new MetadataTableModel(columnHeaders, l);
        masterTableMappingDialog.setModel(metadataTableModel);
        masterTableMappingDialog.showAndGet();

        int resultCode = masterTableMappingDialog.getExitCode();

        if (CollectionUtils.isEmpty(usedColumnList)) {
            usedColumnList = defaultColumnList(typeDescriptor);
        }

        if (2 == resultCode) {
            updateTableContent(masterTableMappingDialog.getHeaderColumnNames(),
                    masterTableMappingDialog.getValues(), true,
                    masterTableMappingDialog.hasColumnHeaders(), businessKey);
        } else if (3 == resultCode) {
            updateTableContent(masterTableMappingDialog.getHeaderColumnNames(),
                    masterTableMappingDialog.getValues(), false,
                    masterTableMappingDialog.hasColumnHeaders(), businessKey);
        }
        masterTableMappingDialog.disposeIfNeeded();
    }

    private void shrinkAttributes() {
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        Iterator<BaseMap> iterator = model.getItems().iterator();
        int i = 1;
        while (iterator.hasNext()) {
            BaseMap element = iterator.next();
            if (element != null && element.getStringValue(fieldNameField).startsWith("attribute")) {
                element.put(fieldNameField, "attribute" + i);
                saveElement(element);
                i++;
            }
        }
    }

    private void incrementAttributes() {
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        int count = model.getRowCount();
        int fromIndex = getSelectedElementIndex();
        for (int i = fromIndex; i < count; i++) {
            BaseMap element = model.getRowValue(i);
            String fieldName = element != null ? element.getStringValue(fieldNameField) : null;
            if (element != null && fieldName.startsWith("attribute")) {
                int attrNum;
                try {
                    attrNum = Integer.parseInt(fieldName.substring("attribute".length()));
                    element.put(fieldNameField, "attribute" + (attrNum + 1));
                    saveElement(element);
                } catch (NumberFormatException ignored) {
                    // not relevant
                }
            }
        }
    }

    private int indexOfElement(BaseMap element) {
        int i = 0;
        for (BaseMap item : ((MetadataTableModel) tableColumns.getModel()).getItems()) {
            if (item == element) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private int getSelectedElementIndex() {
        MetadataTableModel model = (MetadataTableModel) tableColumns.getModel();
        int count = model.getRowCount();
        for (int i = 0; i < count; i++) {
            if (model.getRowValue(i) == selectedElement) {
                return i;
            }
        }
        return -1;
    }

    private void updateTableContent(@NotNull String[] headers, @NotNull Iterable<BaseMap> values,
                                    boolean isAppend, boolean defaultNames, ArrayList<String> businessKey) {
        List<BaseMap> data = new ArrayList<>();

        TableModel tableModel = tableColumns.getModel();

        if (isAppend && tableModel instanceof MetadataTableModel) {
            MetadataTableModel metadataTableModel = (MetadataTableModel) tableModel;
            metadataTableModel.getItems().forEach(data::add);
        }

        for (String header : headers) {
            if (!usedColumnList.contains(header)
                    && !MasterTableMappingDialog.IGNORE_FIELDS.contains(header)) {
                usedColumnList.add(header);
            }
        }

        data.addAll(remapColumns(headers, values, defaultNames));

        String[] usedColumnListArray = usedColumnList.toArray(new String[usedColumnList.size()]);

        MetadataTableModel metadataTableModel = new MetadataTableModel(usedColumnListArray, data);

        saveModelElements(metadataTableModel, businessKey);

        tableColumns.setModel(metadataTableModel);
        if (!data.isEmpty()) {
            tableColumns.setRowSelectionInterval(0, 0);
        }
        metadataAttributeForm.buildForm(usedColumnListArray);
        initAutoSaveListeners(metadataAttributeForm.getComponents());
        metadataAttributeForm.setData(selectedElement);
        metadataAttributeForm.revalidate();

        tableColumns.repaint();
    }

    private void saveModelElements(MetadataTableModel model, ArrayList<String> businessKey) {
        if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            updatePP(model);
        } else if (DescriptorUtil.isExtension(typeDescriptor)) {
            updateCXPX(model, businessKey);
        }
    }

    private void updatePP(MetadataTableModel model) {
        ObjectHolder holder = ObjectHolder.fromObjectNode(nodeList.get(0), ObjectHolder.class, modulePath);
        Iterable<BaseMap> iterable = model.getItems();
        AtomicReference<String> subDir = new AtomicReference<>("");
        AtomicReference<String> name = new AtomicReference<>("");

        List<BaseMap> matrixMetaList = holder.getMapValue("__PROC").getListValue(MATRIX_META); //NON-NLS
        List<String> listToDelete = matrixMetaList.stream()
                .map(it -> it.get("fieldName").toString()).sorted().collect(Collectors.toList());

        iterable.forEach(map -> {
            BaseMap bm = (BaseMap) map.clone();
            bm.remove("elementName");

            AtomicInteger index = new AtomicInteger();
            boolean isUpdate = matrixMetaList.stream()
                    .anyMatch(it -> it.get("fieldName").equals(map.get("fieldName")));
            if (isUpdate) {
                matrixMetaList.forEach(it -> {
                    if (it.get("fieldName").toString()
                            .equals(bm.get("fieldName").toString())) {
                        matrixMetaList.set(index.get(), bm);
                        listToDelete.remove(it.get("fieldName").toString());
                    }
                    index.getAndIncrement();
                });
            } else {
                matrixMetaList.add(bm);
            }

            subDir.set(MATRIX);
            name.set("fieldName");

        });

        List<BaseMap> newMatrixMetaList = matrixMetaList.stream()
                .filter(it -> !listToDelete.contains(it.get("fieldName")))
                .collect(Collectors.toList());
        holder.getMapValue("__PROC").put(MATRIX_META, newMatrixMetaList);

        Path relPath = Paths.get(file.getParent().getCanonicalPath());
        holder.setDirPath(relPath);
        if (selectedElement != null && listToDelete.contains(selectedElement.get("fieldName"))) {
            if (newMatrixMetaList.isEmpty()) {
                selectedElement = null;
            } else {
                selectedElement = newMatrixMetaList.get(0);
            }
        }
        saveTableToFiles(holder, subDir.get());
    }

    private void saveTableToFiles(@NotNull ObjectHolder holder, String subDir) {
        FetchManager.getInstance(module).saveToDir(typeDescriptor, holder.toNode());
        ObjectCache.getInstance(module).saveObjectToCache(typeDescriptor, holder);
        nodeList.set(0, holder.toNode());
        forceRefreshDirectory(subDir);
    }

    private void updateCXPX(MetadataTableModel model, ArrayList<String> businessKey) {
        ObjectHolder holder = ObjectHolder.fromObjectNode(nodeList.get(0), ObjectHolder.class, modulePath);
        holder.setListValue("businessKey", businessKey);
        Iterable<BaseMap> iterable = model.getItems();
        AtomicReference<String> subDir = new AtomicReference<>("");
        AtomicReference<String> name = new AtomicReference<>("");
        BaseMap attributes;
        BaseMap matrixMetaList = holder.getMapValue(ATTRIBUTES);

        Set<String> listToDelete = ((BaseMap) (matrixMetaList.clone())).keySet();

        for (BaseMap map : iterable) {
            BaseMap bm = (BaseMap) map.clone();
            bm.remove("elementName");
            if (bm.size() == 0) {
                continue;
            }
            attributes = holder.getMapValue(ATTRIBUTES);
            attributes.put((String) map.get("elementName"), bm);
            subDir.set(ATTRIBUTES);
            name.set("elementName");

            boolean isUpdate = matrixMetaList.keySet().contains(StringUtils.trimToEmpty((String) map.get("elementName")));

            if (isUpdate) {
                listToDelete.remove(map.get("elementName"));
            }
            matrixMetaList.put(map.get("elementName").toString(), bm);
        }

        BaseMap newMatrixMetaList = (BaseMap) matrixMetaList.clone();
        listToDelete.forEach(newMatrixMetaList::remove);

        holder.put(ATTRIBUTES, newMatrixMetaList);

        Path relPath = Paths.get(file.getParent().getCanonicalPath());
        holder.setDirPath(relPath);
        if (selectedElement != null && listToDelete.contains(selectedElement.get("fieldName"))) {
            if (newMatrixMetaList.isEmpty()) {
                selectedElement = null;
            } else {
                selectedElement = (BaseMap) newMatrixMetaList.entrySet().iterator().next().getValue();
            }
        }
        saveTableToFiles(holder, subDir.get());
    }

    private List<BaseMap> remapColumns(@NotNull String[] headers, @NotNull Iterable<BaseMap> values,
                                       boolean defaultNames) {
        List<BaseMap> newList = new ArrayList<>();
        Map<String, Object> headersMap = new LinkedHashMap<>();
        if (!defaultNames) {
            for (int i = 0; i < headers.length; i++) {
                headersMap.put(headers[i], String.valueOf(i + 1));
            }
        }
        values.forEach(baseMap -> {
            BaseMap newMap = new BaseMap();
            // a row's values are in the order of the dialog's columns, whatever names the columns were given there
            List<String> keys = new ArrayList<>(baseMap.keySet());
            AtomicInteger index = new AtomicInteger();
            usedColumnList.forEach(columnName -> {
                int column = Arrays.asList(headers).indexOf(columnName);
                Object value = baseMap.get(!defaultNames ? headersMap.get(columnName)
                        : column >= 0 && column < keys.size() ? keys.get(column) : null);

                if (value != null) {
                    switch (columnName) {
                        case "readOnly":
                        case "requiredField":
                            value = DataType.BOOLEAN.parse(String.valueOf(value));
                            break;
                        case "fieldType":
                            value = value.toString().toUpperCase()
                                    .replaceAll("NUMBER", "FLOAT").replaceAll("TEXT", "STRING");
                            Integer fieldType = FieldNode.getFieldTypeNum(StringUtils.trimToEmpty((String) value));
                            // a Long, as the type codes of the attribute form and of the files read
                            value = fieldType == null ? null : fieldType.longValue();
                            break;
                        case "formatType":
                            if (StringUtils.trimToNull(value.toString()) != null) {
                                try {
                                    value = FieldType.valueOf(value.toString().toUpperCase());
                                } catch (IllegalArgumentException e) {
                                    log.error("Unable to parse formatType value", e);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                newMap.put(columnName, value);
                index.getAndIncrement();
            });
            newList.add(newMap);
        });

        return newList;
    }

    private List<String> defaultColumnList(@NotNull TypeDescriptor typeDescriptor) {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(MasterTableMappingDialog.COMMON_FIELDS);
        if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            list.addAll(0, MasterTableMappingDialog.PP_FIELDS);
        } else if (DescriptorUtil
                .isExtension(typeDescriptor)) {
            list.addAll(0, MasterTableMappingDialog.EXTENSION_FIELDS);
        }
        return list;
    }

    public void openFileInEditor(BaseMap selectedElement) {
        if (selectedElement == null) {
            return;
        }
        String aFileName = selectedElement.getStringValue("elementName");
        if (aFileName == null) {
            aFileName = selectedElement.getStringValue("fieldName");
        }
        aFileName += ".json";
        VirtualFile aFile;
        if (DescriptorUtil.isPlain(typeDescriptor)) {
            aFile = file.findChild(aFileName);
        } else if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
            aFile = file.findChild(MATRIX).findChild(aFileName); //NON-NLS
        } else {
            aFile = file.findChild(ATTRIBUTES).findChild(aFileName); //NON-NLS
        }
        if (aFile != null && aFile.exists()) {
            OpenFileDescriptor descriptor = new OpenFileDescriptor(module.getProject(), aFile, 0, 0);
            FileEditorManager.getInstance(descriptor.getProject()).openTextEditor(descriptor, true);
        } else {
            String message =
                    "Cannot open attribute file" + (aFile != null ? " " + aFile : "") + "." + System.lineSeparator()
                            + "It must have been renamed or deleted.";
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Open attribute", message);
        }
    }

    {
        // GUI initializer generated by IntelliJ IDEA GUI Designer
        // >>> IMPORTANT!! <<<
        // DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JSplitPane splitPane1 = new JSplitPane();
        splitPane1.setDividerSize(3);
        splitPane1.setResizeWeight(0.7);
        mainPanel.add(splitPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(31);
        scrollPane1.setVerticalScrollBarPolicy(22);
        splitPane1.setRightComponent(scrollPane1);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(3, 3));
        panel1.setVisible(true);
        scrollPane1.setViewportView(panel1);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, BorderLayout.NORTH);
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        panel2.add(panel3, BorderLayout.CENTER);
        labelSavedIcon = new JLabel();
        labelSavedIcon.setEnabled(true);
        labelSavedIcon.setForeground(new Color(-10311575));
        labelSavedIcon.setIcon(new ImageIcon(getClass().getResource("/actions/commit.png")));
        labelSavedIcon.setText("Saved!");
        labelSavedIcon.setVisible(false);
        panel3.add(labelSavedIcon, BorderLayout.CENTER);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout(0, 0));
        panel4.setAlignmentX(0.5f);
        panel1.add(panel4, BorderLayout.CENTER);
        metadataAttributeForm = new MetadataAttributeForm();
        panel4.add(metadataAttributeForm, BorderLayout.NORTH);
        panelElements = new JPanel();
        panelElements.setLayout(new BorderLayout(0, 0));
        panelElements.setMinimumSize(new Dimension(300, 51));
        splitPane1.setLeftComponent(panelElements);
        tableFilter = new FilterTable();
        panelElements.add(tableFilter, BorderLayout.NORTH);
        final JScrollPane scrollPane2 = new JScrollPane();
        panelElements.add(scrollPane2, BorderLayout.CENTER);
        tableColumns = new PersistentStateJBTable();
        tableColumns.setMinimumSize(new Dimension(150, 40));
        tableColumns.setPreferredScrollableViewportSize(new Dimension(300, 40));
        scrollPane2.setViewportView(tableColumns);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    class UpdateElementOnFocusLost extends FocusAdapter {

        @Override
        public void focusLost(FocusEvent e) {
            if (metadataAttributeForm != null && metadataAttributeForm.nameValidator() == null) {
                updateElement();
            }
        }
    }
}
