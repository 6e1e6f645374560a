package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.diff.DiffManager;
import com.intellij.diff.DiffRequestFactory;
import com.intellij.diff.InvalidDiffRequestException;
import com.intellij.diff.merge.MergeRequest;
import com.intellij.diff.merge.MergeResult;
import com.intellij.openapi.diff.DiffColors;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.PricingFormulaElement;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.toolwindow.FetchManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.model.CompareLogicElementsTableModel;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.ui.renderer.ColorTableRenderer;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

import org.apache.commons.lang3.StringUtils;

public class CompareDialog extends DialogWrapper {
    private static final String CHANGES = "CHANGES";
    private static final String ELEMENT_TYPE_RESULT = "RESULT";
    private static final Path tempDir = Paths.get(System.getProperty("java.io.tmpdir"));

    private JPanel panelMain;
    private JTable fsElements;
    private JTable serverElements;
    private transient Path modulePath;
    private Module module;
    private Path fsDir;
    private Path servDir;
    private String selectedFSElement;
    private String selectedServerElement;
    private String selectedFSElementType;
    private String selectedServerElementType;

    CompareDialog(Path modulePath, Module module, TypeDescriptor objectType) {
        super(true);
        this.modulePath = modulePath;
        this.module = module;
        $$$setupUI$$$();
        setTitle("Compare dialog");
        init();
        fsElements.getSelectionModel().addListSelectionListener(event -> selectFSTableRow(fsElements));
        serverElements.getSelectionModel().addListSelectionListener(event -> selectServerTableRow(serverElements));
        addMouseListener(fsElements, objectType);
        addMouseListener(serverElements, objectType);
    }

    private void addMouseListener(JTable table, TypeDescriptor objectType) {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                handleMouseClick(mouseEvent, objectType);
            }
        });
    }

    private void handleMouseClick(MouseEvent mouseEvent, TypeDescriptor objectType) {
        JTable table = (JTable) mouseEvent.getSource();
        if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
            elementDiffDetail(objectType);
        }
    }

    private void elementDiffDetail(TypeDescriptor objectType) {
        DiffRequestFactory drf = DiffRequestFactory.getInstance();
        List<byte[]> list = new LinkedList<>();
        String s1 = getElementForName(selectedFSElement, objectType, selectedFSElementType, true);
        String s2 = getElementForName(selectedServerElement, objectType, selectedServerElementType, false);
        list.add(s1.getBytes());
        list.add(s1.getBytes());
        list.add(s2.getBytes());
        List<String> listString = new LinkedList<>();
        // selectedFSElement is null for a blank placeholder row
        Path fsElementPath = selectedFSElement != null ? getElementPath(selectedFSElement, objectType, selectedFSElementType, true) : null;
        listString.add("FileSystem (" + fsElementPath + ")");
        listString.add("Result");
        listString.add("Partition");
        MergeRequest cdr = null;

        if (selectedFSElement != null) {
            VirtualFile vf = VirtualFileSystemOps.pathToVirtualFile(fsElementPath);
            if (vf != null) {
                Document document = FileDocumentManager.getInstance().getDocument(vf);
                Consumer<MergeResult> callback = (result) -> {
                    if (result != MergeResult.CANCEL && document != null) {
                        FileDocumentManager.getInstance().saveDocument(document);
                    }
                };
                try {
                    cdr = drf.createTextMergeRequest(module.getProject(), vf, list, "Compare " + selectedFSElement + " element filesystem version with deployed version", listString, callback);
                    DiffManager dm = DiffManager.getInstance();
                    dm.showMerge(module.getProject(), cdr);
                } catch (InvalidDiffRequestException e) {
                    e.printStackTrace();
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Nothing to compare. File doesn't exist!");
        }
    }

    private void selectFSTableRow(JTable table) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < serverElements.getRowCount()) {
            serverElements.setRowSelectionInterval(selectedRow, selectedRow);
        } else {
            selectedServerElement = null;
            selectedServerElementType = null;
        }
        selectedFSElement = (String) fsElements.getModel().getValueAt(selectedRow, 2);
        selectedFSElementType = (String) fsElements.getModel().getValueAt(selectedRow, 1);
    }

    private void selectServerTableRow(JTable table) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < fsElements.getRowCount()) {
            fsElements.setRowSelectionInterval(selectedRow, selectedRow);
        } else {
            selectedFSElement = null;
            selectedFSElementType = null;
        }
        selectedServerElementType = (String) getModelElement(selectedRow, 1);
        selectedServerElement = (String) getModelElement(selectedRow, 2);
    }

    private Object getModelElement(int row, int column) {
        return serverElements.getModel().getValueAt(row, column);
    }

    @Override
    protected JComponent createCenterPanel() {
        return panelMain;
    }

    public void invokeCompare(NodeTableModel model, TypeDescriptor objectType, PartitionIdea partition) throws ProcessingException {
        if (getFromFS(model, objectType)) {
            getFromServer(model, objectType, partition);
            calcDeltas(objectType);
            showAndGet();
        } else {
            close(-1);
        }
    }

    private void calcDeltas(TypeDescriptor objectType) {

        TableModel fsModel = fsElements.getModel();
        TableModel serverModel = serverElements.getModel();
        TreeMap changeListFS = new TreeMap();
        TreeMap changeListServer = new TreeMap();
        int numLinesFS = fsModel.getRowCount();
        int numLinesServer = serverModel.getRowCount();
        int serverI = 0;
        int fsI = 0;

        while (fsI < numLinesFS) {

            String elementNameFS = (String) fsModel.getValueAt(fsI, 2);
            String elementTypeFS = StringUtils.trimToEmpty((String) fsModel.getValueAt(fsI, 1));

            String elementNameServer = serverI < serverModel.getRowCount() ? (String) serverModel.getValueAt(serverI, 2) : null;
            String elementTypeServer = serverI < serverModel.getRowCount() ? StringUtils.trimToEmpty((String) serverModel.getValueAt(serverI, 1)) : "";
            String elementContentFS = getElementForName(elementNameFS, objectType, elementTypeFS, true);


            elementContentFS = replaceWhiteSpace(elementContentFS);


            String elementContentServ = getElementForName(elementNameServer, objectType, elementTypeServer, false);
            elementContentServ = replaceWhiteSpace(elementContentServ);

            // Check whether the row (number order and element name, type) are identical in both lists
            if (elementNameFS != null && elementNameFS.equals(elementNameServer)) {
                if (!elementContentFS.equals(elementContentServ) || !elementTypeFS.equals(elementTypeServer)) {
                    changeListFS.put(elementNameFS, DiffColors.DIFF_MODIFIED);
                    changeListServer.put(elementNameFS, DiffColors.DIFF_MODIFIED);
                }
            } else {

                if (!hasElement(serverElements, elementNameFS, numLinesServer)) {
                    changeListFS.put(elementNameFS, DiffColors.DIFF_INSERTED);

                    insertBlankRow(serverElements, serverI);
                    if (serverI < numLinesServer - 1) {
                        numLinesServer++;
                    }
                } else {

                    if (!hasElement(fsElements, elementNameServer, numLinesFS)) {
                        changeListServer.put(elementNameServer, DiffColors.DIFF_DELETED);
                        insertBlankRow(fsElements, fsI);
                        numLinesFS++;
                    } else {
                        changeListServer.put(elementNameServer, DiffColors.DIFF_CONFLICT);
                        changeListFS.put(elementNameFS, DiffColors.DIFF_CONFLICT);
                    }
                }
            }

            fsI++;
            serverI++;
        }

        while (serverI < serverModel.getRowCount()) {
            String elementNameServer = (String) serverModel.getValueAt(serverI, 2);
            if (elementNameServer != null) {
                changeListServer.put(elementNameServer, hasElement(fsElements, elementNameServer, numLinesFS) ? DiffColors.DIFF_CONFLICT : DiffColors.DIFF_DELETED);
            }
            serverI++;
        }

        fsElements.putClientProperty(CHANGES, changeListFS);
        serverElements.putClientProperty(CHANGES, changeListServer);
    }

    private String replaceWhiteSpace(String text) {
        return text.replaceAll("\\r", "");
    }

    private void insertBlankRow(JTable table, int lineId) {
        ((CompareLogicElementsTableModel) table.getModel()).insertRowAt(lineId, new PricingFormulaElement());
    }

    private boolean hasElement(JTable table, String name, int numLines) {
        if (name == null) {
            return false;
        } else {
            TableModel model = table.getModel();

            for (int i = 0; i < numLines; ++i) {
                if (name.equals(model.getValueAt(i, 2))) {
                    return true;
                }
            }

            return false;
        }
    }

    private Path getElementPath(String elementName, TypeDescriptor objectType, String elementType, boolean isFS) {
        Path dir = isFS ? fsDir : servDir;
        return Paths.get(dir.toString() + File.separatorChar + getSubDir(objectType) + elementName + getSuffix(objectType, elementType));
    }

    private String getSuffix(TypeDescriptor objectType, String elementType) {
        switch (objectType.getName()) {
            case "CalculationLogic":
            case "WorkflowFormula":
                ElementCombinationType ect = ElementCombinationType.valueOf(elementType);
                return '.' + ect.getFileExtension();
            case "PricingParameter":
            case "DataSource":
            case "DataMart":
            case "ProductAttribute":
            case "CustomerAttribute":
            case "SellerAttribute":
            case "PriceRecordAttribute":
            case "RebateRecordAttribute":
                return ".json";
            default:
                return "";
        }
    }

    private String getSubDir(TypeDescriptor objectType) {
        switch (objectType.getName()) {
            case "CalculationLogic":
            case "WorkflowFormula":
                return "elements" + File.separatorChar;
            case "PricingParameter":
                return "matrix" + File.separatorChar;
            case "DataSource":
            case "DataMart":
                return "fields" + File.separatorChar;
            default:
                return "";
        }
    }

    private String getElementForName(String elementName, TypeDescriptor objectType, String elementType, boolean isFS) {
        if (elementName == null || ELEMENT_TYPE_RESULT.equals(elementType)) {
            return "";
        }
        return readFile(getElementPath(elementName, objectType, elementType, isFS));
    }

    private String readFile(Path f) {
        try {
            VirtualFile vf = VirtualFileSystemOps.pathToVirtualFile(f);
            return LogicSerializerIdea.readFile(vf);
        } catch (IOException e) {
            String msg = String.format("Read %s failed", f.toString());
            ConsoleToolWindow.getInstance(module.getProject()).error(msg, e);
            return "";
        }
    }


    private boolean getFromFS(NodeTableModel model, TypeDescriptor objectType) throws ProcessingException {
        ObjectHolder[] objects = model.getSelectedItems();
        BusinessKey businessKey = null;
        if (objects.length > 0) {
            businessKey = objectType.businessKey(objects[0].toNode());
        }

        ProcessingContextIdea ctx = new ProcessingContextIdea();
        Path p = VirtualFileSystemOps.getObjectPath(ctx, businessKey, objectType, modulePath);
        VirtualFile logicFile = VirtualFileSystemOps.pathToVirtualFile(p);

        modulePath = LogicManagerUtil.getModulePath(module);
        if (logicFile != null) {
            fsDir = Paths.get(logicFile.getCanonicalPath());
            Path relPath = Paths.get(VfsUtilCore.getRelativePath(logicFile, LogicManagerUtil.getModuleDir(module), File.separatorChar));
            readLogic(ctx, modulePath, relPath, fsElements, objectType);
            return true;
        } else {

            ConsoleToolWindow console = ConsoleToolWindow.getInstance(module.getProject());
            String msg = String.format("No such file :" + p.toString());
            console.error("Compare object", msg);
            return false;
        }


    }

    private void getFromServer(NodeTableModel model, TypeDescriptor objectType, PartitionIdea partition) throws ProcessingException {
        ObjectHolder[] objects = model.getSelectedItems();
        if (objects.length == 0) {
            return;
        }
        PartitionIdea pfxClient = partition;
        ProcessingContextIdea context = new ProcessingContextIdea();
        FetchManager.getInstance(module).fetchObject(pfxClient, tempDir, context, objectType, objects[0]);
        Path relPath = Paths.get(objectType.getName() + (objects.length > 0 ? File.separatorChar + objectType.businessKey(objects[0].toNode()).toFileName() : ""));
        servDir = Paths.get(tempDir.toString() + File.separatorChar + relPath);

        readLogic(context, tempDir, relPath, serverElements, objectType);
    }

    private void readLogic(ProcessingContextIdea ctx, Path basedir, Path relPath, JTable targetTable, TypeDescriptor objectType) throws ProcessingException {
        AbstractFormula actualLogic;
        if ("WorkflowFormula".equals(objectType.getName()) || "CalculationLogic".equals(objectType.getName())) {
            actualLogic = LogicSerializerIdea.readLogic(basedir, ctx, relPath, true, false);
        } else {
            // other object types: build an artificial element list from the object's JSON metadata
            actualLogic = readFormulaDetails(ctx, basedir, relPath);
        }

        targetTable.setModel(new CompareLogicElementsTableModel(actualLogic));
        targetTable.getColumnModel().getColumn(0).setCellRenderer(new ColorTableRenderer());
        targetTable.getColumnModel().getColumn(1).setCellRenderer(new ColorTableRenderer());
        targetTable.getColumnModel().getColumn(2).setCellRenderer(new ColorTableRenderer());
        targetTable.getColumnModel().getColumn(3).setCellRenderer(new ColorTableRenderer());
    }

    private AbstractFormula readFormulaDetails(ProcessingContextIdea context, Path basedir, Path relPath) throws ProcessingException {
        List<ObjectNode> objects = AbstractLogicSerializer.readObjectsonPath(context, basedir, relPath, false);
        TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
        return readFormulaDetails(objects.get(0), typeDescriptor);
    }

    private AbstractFormula readFormulaDetails(ObjectNode node, TypeDescriptor objectType) {
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        ObjectNode n = new ObjectNode(nodeFactory);
        ArrayNode array = n.putArray("elements");

        switch (objectType.getName()) {
            case "PricingParameter":
                convertPPMeta(array, node);
                break;
            case "DataSource":
            case "DataMart":
                convertDMDSMeta(array, node);
                break;
            case "ProductExtension":
            case "CustomerExtension":
                convertPXCXMeta(array, node);
                break;
            case "ProductAttribute":
            case "CustomerAttribute":
            case "RebateRecordAttribute":
            case "PriceRecordAttribute":
            case "ContractTermTypeAttribute":
            case "RebateTypeAttribute":
            case "RebateAgreementTemplateAttribute":
                convertPlainAttributeMeta(array, node);
                break;
        }

        return PricingFormula.fromObjectNode(n, PricingFormula.class);
    }

    private void convertPPMeta(ArrayNode array, ObjectNode node) {
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        for (JsonNode jn : node.get("__PROC").get("matrixMeta")) {
            ObjectNode child = new ObjectNode(nodeFactory);
            child.set("elementName", jn.get("fieldName"));
            child.set("elementLabel", jn.get("label"));
            array.add(child);
        }
    }

    private void convertDMDSMeta(ArrayNode array, ObjectNode node) {
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
        ArrayList<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode jn : node.get("fields")) {
            ObjectNode child = new ObjectNode(nodeFactory);
            child.set("elementName", jn.get("name"));
            child.set("elementLabel", jn.get("label"));
            child.set("rank", jn.get("rank"));
            list.add(child);
        }
        list.sort((JsonNode n1, JsonNode n2) -> n1.get("rank").asInt() - n2.get("rank").asInt());

        array.addAll(list);
    }

    private void convertPXCXMeta(ArrayNode array, ObjectNode node) {
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
        for (Iterator<Map.Entry<String, JsonNode>> it = node.get("attributes").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode jn = entry.getValue();
            ObjectNode child = new ObjectNode(nodeFactory);
            child.put("elementName", entry.getKey());
            child.set("elementLabel", jn.get("label"));
            array.add(child);
        }
    }

    private void convertPlainAttributeMeta(ArrayNode array, ObjectNode node) {
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
        for (Iterator<Map.Entry<String, JsonNode>> it = node.get("attributes").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode jn = entry.getValue();
            ObjectNode child = new ObjectNode(nodeFactory);
            child.set("elementName", jn.get("fieldName"));
            child.set("elementLabel", jn.get("label"));
            array.add(child);
        }
    }

    protected void doOKAction() {
        super.doOKAction();
        doCleanup();
    }

    public void doCancelAction() {
        super.doCancelAction();
        doCleanup();
    }

    private void doCleanup() {
        if (servDir != null) {
            try {
                Files.walk(servDir.getParent())
                        .sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            } catch (IOException e) {
                ConsoleToolWindow console = ConsoleToolWindow.getInstance(module.getProject());
                String msg = String.format("Cleanup after closing Compare dialog failed.");
                console.error(msg, servDir.toString());
            }
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        panelMain = panel1;
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setMinimumSize(new Dimension(1300, 550));
        panel1.setPreferredSize(new Dimension(1300, 550));
        final JSplitPane splitPane1 = new JSplitPane();
        splitPane1.setDividerSize(5);
        splitPane1.setResizeWeight(0.5);
        panel1.add(splitPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null, 1));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        splitPane1.setLeftComponent(panel2);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel2.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JTable table1 = new JTable();
        fsElements = table1;
        scrollPane1.setViewportView(table1);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        splitPane1.setRightComponent(panel3);
        final JScrollPane scrollPane2 = new JScrollPane();
        panel3.add(scrollPane2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JTable table2 = new JTable();
        serverElements = table2;
        scrollPane2.setViewportView(table2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
