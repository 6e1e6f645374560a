package net.galsazo.logic.idea.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.ActivityTracker;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.DefaultTreeExpander;
import com.intellij.ide.actions.RefreshAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.IdeFocusManager;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.ui.controls.FilterTree;
import net.galsazo.logic.idea.ui.model.DefaultFilterTreeModel;
import net.galsazo.logic.idea.ui.model.nodes.ClassNode;
import net.galsazo.logic.idea.ui.model.nodes.EnumNode;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.ui.model.nodes.HidableNode;
import net.galsazo.logic.idea.ui.model.nodes.ObjectInstanceNode;
import net.galsazo.logic.idea.ui.model.nodes.TextNode;
import net.galsazo.logic.idea.ui.renderer.MetaDataTreeRenderer;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class MetaDataPickerPanel extends ModulePfxToolPanel {

    private static final Logger log = Logger.getInstance(MetaDataPickerPanel.class);

    private JTree metaDataTree;
    private JPanel mainPanel;
    private FilterTree filterTree;
    private PfxInstancePanel panelPfxInstance;

    private final TextNode rootTreeNode;
    private final TextNode infoTreeNode;

    private SimpleToolWindowPanel windowPanel;
    private boolean isLoading;

    private MetadataCache metadataCache;

    public MetaDataPickerPanel(Module module) {
        super(module);
        $$$setupUI$$$();
        this.rootTreeNode = new TextNode("Metadata");
        // The override reloads the whole model whenever the text changes while the node sits in
        // the tree, so progress messages show up at once.
        this.infoTreeNode = new TextNode("") {
            @Override
            public void setText(String text) {
                super.setText(text);
                if (getParent() != null) {
                    filterTree.getModel().reload();
                }
            }
        };

        setLoading(false);
        windowPanel = new SimpleToolWindowPanel(true);
        windowPanel.setContent(mainPanel);
        metaDataTree.setCellRenderer(new MetaDataTreeRenderer());
        metaDataTree.setRootVisible(false);
        metaDataTree.setModel(new DefaultFilterTreeModel(rootTreeNode));

        filterTree.setTree(metaDataTree);

        panelPfxInstance.setConfig(config);

        createActionToolbar();
        addListeners();

        populateBaseModel();
    }

    private void createActionToolbar() {
        DefaultActionGroup group = new DefaultActionGroup();

        CommonActionsManager actionManager = CommonActionsManager.getInstance();
        DefaultTreeExpander treeExpander = new DefaultTreeExpander(metaDataTree);

        group.add(
                new RefreshAction("Reloads metadata from Galsazo",
                        "Reloads metadata from Galsazo",
                        AllIcons.Actions.Refresh) {

                    public void actionPerformed(AnActionEvent e) {
                        MetaDataPickerPanel.this.populateBaseModel();
                    }

                    @Override
                    public void update(AnActionEvent e) {
                        // Refresh stays disabled while a load runs, matching the guard in
                        // populateBaseModel.
                        e.getPresentation().setEnabled(!MetaDataPickerPanel.this.isLoading());
                    }
                }
        );

        group.add(actionManager.createExpandAllAction(treeExpander, metaDataTree));
        group.add(actionManager.createCollapseAllAction(treeExpander, metaDataTree));

        windowPanel.setToolbar(ActionManager.getInstance().createActionToolbar("unknown", group, true).getComponent());
    }

    private void addListeners() {

        panelPfxInstance.addActionListener(e -> populateBaseModel());

        metaDataTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    doPaste();
                }
            }
        });


    }

    private void doPaste() {
        // Double clicks on anything but a field node are ignored.
        HidableNode node = (HidableNode) metaDataTree.getLastSelectedPathComponent();
        if (node instanceof FieldNode) {
            FieldNode fieldNode = (FieldNode) node;

            Editor selectedEditor = FileEditorManager.getInstance(module.getProject()).getSelectedTextEditor();
            if (selectedEditor != null && selectedEditor.getDocument() != null) {
                // The insertion is done in a write command so it can be undone and is allowed to
                // change the document.
                WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
                    int offset = selectedEditor.getCaretModel().getOffset();
                    String text = fieldNode.getFieldName();
                    selectedEditor.getDocument().insertString(offset, text);

                    // The caret is moved past the inserted name so that repeated double clicks
                    // append names in sequence.
                    selectedEditor.getCaretModel().moveToOffset(offset + text.length());
                    IdeFocusManager.getInstance(module.getProject()).requestFocus(selectedEditor.getContentComponent(), true);
                });
            }
        }

    }

    /**
     * Wraps one server-side instance, such as a lookup table or extension, under its class node,
     * with its own field list built from the given metas; a null map yields fields typed from the
     * Java class only.
     */
    private void createObjectInstanceNode(@NotNull ClassNode parentNode, String label, Map<String, BaseMap> meta, boolean isError) {
        ObjectInstanceNode oxNode = new ObjectInstanceNode(label, parentNode.getClazz(), parentNode.getTypeCode(), isError);
        createClassMemberNodes(oxNode, meta);
        parentNode.add(oxNode);
    }

    private void createObjectExtensionNode(@NotNull ClassNode parentNode, @NotNull TypeCode mainTypeCode) throws PfxClientException {
        if (metadataCache == null) {
            return;
        }

        TypeCode typeCode = parentNode.getTypeCode();

        Map<String, BaseMap> objectExtensions = metadataCache.getObjectExtensions(mainTypeCode);
        Map<Object, Map<String, BaseMap>> metas = metadataCache.getMetasForInstances(mainTypeCode);

        boolean extensionInstanceExists = false;
        if (objectExtensions != null) {
            for (Map.Entry<String, BaseMap> objectExtension : objectExtensions.entrySet()) {
                // An extension only belongs to this class when the class short name ends in "X"
                // plus its attribute count; for example a count of 20 matches a name ending in
                // "X20".
                if (metas != null
                        && typeCode.getShortName().endsWith("X" + objectExtension.getValue().get("numberOfAttributes"))) {
                    createObjectInstanceNode(parentNode, objectExtension.getKey(), metas.get(objectExtension.getKey()), false);
                    extensionInstanceExists = true;
                }
            }
        }
        // With no matching extension instance, the class falls back to the plain metas of the main
        // type.
        if (!extensionInstanceExists) {
            createClassMemberNodes(parentNode, metadataCache.getMetas(mainTypeCode));
        }
    }

    private void createUserGroupNodes(@NotNull ClassNode parentNode) throws PfxClientException {
        Map<String, BaseMap> userGroupValues = metadataCache.getDataObjects(TypeCode.USERGROUP);
        // User groups get an empty meta map, so their fields show only the Java field types.
        userGroupValues.entrySet().forEach(entry -> createObjectInstanceNode(parentNode, entry.getKey(), new HashMap<>(), false));
    }

    private void createLookupTableNodes(@NotNull ClassNode parentNode) throws PfxClientException {
        if (metadataCache == null) {
            return;
        }
        TypeCode typeCode = parentNode.getTypeCode();

        Map<String, BaseMap> lookupTables = metadataCache.getDataObjects(TypeCode.LOOKUPTABLE);
        Map<Object, Map<String, BaseMap>> metas = metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE);

        for (BaseMap lookupTable : lookupTables.values()) {
            String lookupTableName = lookupTable.getStringValue("uniqueName");
            String type = lookupTable.getStringValue("type");
            if (type != null && type.startsWith("MATRIX")) {
                String valueType = lookupTable.getStringValue("valueType");
                // Matrix tables are matched by value type: a short name such as "MLTV3" becomes
                // "MATRIX3" and must equal the table's valueType.
                String requiredValueType = typeCode.getShortName().replace("MLTV", "MATRIX");

                Long id = lookupTable.getLongValue("id");
                if (requiredValueType.equals(valueType)) {
                    // Matrix metas are keyed by table id, not by name.
                    createObjectInstanceNode(parentNode, lookupTableName, metas.get(id), false);
                }
            } else if (typeCode.equals(TypeCode.LOOKUPTABLEVALUE)) {
                createObjectInstanceNode(parentNode, lookupTableName, null, false);
            }
        }
    }

    private void createDatamartNodes(@NotNull ClassNode parentNode) throws PfxClientException {
        TypeCode typeCode = parentNode.getTypeCode();

        if (metadataCache == null) {
            return;
        }
        List<BaseMap> fcs = metadataCache.getMetasDatamart(typeCode);

        for (BaseMap fc : fcs) {
            ObjectInstanceNode pxNode = new ObjectInstanceNode(fc.get("uniqueName").toString(), parentNode.getClazz(), typeCode, false);
            parentNode.add(pxNode);

            List<BaseMap> fields = fc.getListValue("fields");
            for (BaseMap field : fields) {
                createFieldNode(pxNode, field);
            }
        }
    }

    /**
     * The type comes from a numeric fieldType when present, otherwise from the textual type; meta
     * may be null, leaving both type and label empty.
     */
    private void createFieldNode(@NotNull HidableNode parentNode, @NotNull String name, BaseMap meta) {
        String type = null;
        String label = null;
        if (meta != null) {
            Integer fieldType = meta.getIntValue("fieldType");
            type = fieldType != null ? FieldNode.getFieldTypeDescription(fieldType) : meta.getStringValue("type");
            label = meta.getStringValue("label");
        }
        FieldNode metadataNode = new FieldNode(name, label, type);

        // The cast assumes every parent passed here is a class node, including the instance nodes
        // made for datamarts.
        if(isEnum((ClassNode) parentNode, type)){
            addEnumElements((ClassNode) parentNode, metadataNode, type);
        }

        parentNode.add(metadataNode);
    }

    /**
     * A type is treated as an enum when the parent class declares a nested class with that simple
     * name whose superclass is Enum.
     */
    private boolean isEnum(ClassNode node, String type){
        return Arrays.stream(node.getClazz().getDeclaredClasses()).filter(it->it.getSimpleName().equals(type) && it.getSuperclass().getSimpleName().equals("Enum")).findFirst().isPresent();
    }

    private void addEnumElements(ClassNode classNode, FieldNode enumNodeField, String type){
        // Called only after isEnum returned true, so the lookup always finds the class.
        Class declaredClass = Arrays.stream(classNode.getClazz().getDeclaredClasses()).filter(it->it.getSimpleName().equals(type) && it.getSuperclass().getSimpleName().equals("Enum")).findFirst().get();
        Field[] declaredFields = declaredClass.getDeclaredFields();
        if (declaredFields != null) {
            for (Field field : declaredFields) {
                // Static fields not starting with "$" are taken as the enum constants, which skips
                // the synthetic values array.
                if (!field.getName().startsWith("$") && ((field.getModifiers() & Modifier.STATIC) != 0)) {
                    EnumNode enumNode = new EnumNode(field.getName());
                    enumNodeField.add(enumNode);
                }
            }
        }
    }


    /**
     * Datamart fields carry label and type directly; they are copied into a meta map so the common
     * overload can build the node.
     */
    private void createFieldNode(@NotNull HidableNode parentNode, BaseMap field) {
        BaseMap meta = new BaseMap();
        meta.put("label",field.getStringValue("label"));
        meta.put("type",field.getStringValue("type"));

        createFieldNode(parentNode, field.getStringValue("name"), meta);
    }

    private void createClassMemberNode(@NotNull ClassNode parentNode) throws PfxClientException {
        TypeCode typeCode = parentNode.getTypeCode();
        if (metadataCache == null) {
            return;
        }
        createClassMemberNodes(parentNode, metadataCache.getMetas(typeCode));
    }

    /**
     * Marks the node as failed and lists members from the Java class only, with no server
     * metadata.
     */
    private void createClassMemberNodes(@NotNull ClassNode parentNode, boolean isError) {
        parentNode.setError(isError);
        createClassMemberNodes(parentNode, null);
    }

    private void createClassMemberNodes(@NotNull ClassNode parentNode, Map<String, BaseMap> metas) {
        Field[] fields = parentNode.getClazz().getDeclaredFields();

        // "attributeN" fields are ordered by their numeric suffix, all others by name
        Arrays.sort(fields, (o1, o2) -> {
            String name1 = o1.getName();
            String name2 = o2.getName();
            String attribute = "attribute";
            try {
                if (name1.startsWith(attribute) && name2.startsWith(attribute)) {
                    // For example "attribute2" sorts before "attribute10", which plain string
                    // order would reverse.
                    return Integer.compare(Integer.parseInt(name1.substring(attribute.length())), Integer.parseInt(name2.substring(attribute.length())));
                }
                return name1.compareTo(name2);
            } catch (NumberFormatException ex) {
                return name1.compareTo(name2);
            }
        });

        for (Field field : fields) {
            BaseMap meta = null;
            if (metas != null) {
                meta = metas.get(field.getName());
            }
            // Fields without server metadata still appear, typed by the Java field's simple type
            // name.
            if (meta == null) {
                meta = new BaseMap();
                meta.put("type", field.getType().getSimpleName());
            }
            createFieldNode(parentNode, field.getName(), meta);
        }
    }

    private void populateBaseModel() {
        // Cheap unsynchronized check first; the synchronized block repeats it so two concurrent
        // refreshes cannot both set the flag.
        if (isLoading()) {
            return;
        }
        synchronized (this) {
            if (isLoading()) {
                return;
            }
            setLoading(true);
        }

        ActivityTracker.getInstance().inc();
        rootTreeNode.removeAllChildren();
        // Detaching first lets the info node be added again after the root was cleared without
        // keeping a stale parent link.
        infoTreeNode.setParent(null);
        rootTreeNode.add(infoTreeNode);
        // Setting text reloads the model only while the info node has a parent, which is why it is
        // attached just before.
        infoTreeNode.setText("Prepare for loading...");

        Partition partition = getSelectedPartition();
        metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);
        if (metadataCache == null) {
            // Every early return must reset the loading flag, or the refresh action would stay
            // disabled.
            infoTreeNode.setText("Cannot get configuration from config.json");
            setLoading(false);
            return;
        }
        // Clearing forces fresh server data on every refresh instead of reusing earlier results.
        metadataCache.clear();

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    try {
                        List<Class<?>> classes = LogicManagerUtil.getClassesForPackage("net.galsazo.domain").stream()
                                .filter(c -> !c.getSimpleName().matches("Attribute[0-9]+"))
                                .sorted(Comparator.comparing(Class::getName))
                                .collect(Collectors.toList());
                        // Once any class reports an unauthorized error, workers that start later
                        // skip server calls and build plain class members marked as errors;
                        // workers already running still make their calls.
                        AtomicBoolean isUnauthorized = new AtomicBoolean(false);
                        // Only the first failure is written to the console, so one bad connection
                        // does not flood it with one error per class.
                        AtomicBoolean isErrorLogged = new AtomicBoolean(false);
                        // Workers add concurrently, so the list must be synchronized; completion
                        // order is arbitrary and is fixed by the sort after the latch.
                        List<ClassNode> classNodesList = Collections.synchronizedList(new ArrayList<>());
                        // One count per class; each worker counts down in its finally block, so a
                        // failing class still lets the wait finish.
                        CountDownLatch cdl = new CountDownLatch(classes.size());
                        for (Class<?> clazz : classes) {
                            ApplicationManager.getApplication().executeOnPooledThread(
                                    () -> {
                                        try {
                                            TypeCode typeCode = TypeCode.fromClass(clazz);
                                            ClassNode classNode = new ClassNode(clazz.getSimpleName(), clazz, typeCode, false);

                                            classNodesList.add(classNode);
                                            try {
                                                loadChild(classNode, isUnauthorized.get());
                                            } catch (PfxClientException e) {
                                                classNode.setError(true);
                                                if (isErrorLogged.compareAndSet(false, true)) {
                                                    console.error(partition, "Cannot load metadata", e);
                                                }
                                                if (e.isUnauthorized()) {
                                                    isUnauthorized.set(true);
                                                }
                                            }
                                        } finally {
                                            cdl.countDown();
                                            // Progress counts finished classes; with 40 classes
                                            // and a remaining count of 15 this shows "Loading...
                                            // [25/40]".
                                            String info = "Loading... [" + (classes.size() - cdl.getCount()) + "/" + classes.size() + "]";
                                            // Tree nodes are changed only on the event thread, so
                                            // the text update is posted there.
                                            SwingUtilities.invokeLater(() -> infoTreeNode.setText(info));
                                        }
                                    }
                            );
                        }

                        // A timeout here does not cancel pending workers; the tree is built from
                        // whatever nodes were collected so far, and late workers may still add
                        // children to nodes already shown.
                        cdl.await(60, TimeUnit.SECONDS);
                        classNodesList.sort(Comparator.comparing(c -> c.getClazz().getName()));

                        SwingUtilities.invokeLater(() -> {
                            try {
                                // The info node is removed together with the other children and
                                // detached so a later load can attach it again.
                                rootTreeNode.removeAllChildren();
                                infoTreeNode.setParent(null);
                                classNodesList.forEach(rootTreeNode::add);
                                filterTree.getModel().reload();
                                filterTree.filter();
                                ActivityTracker.getInstance().inc();
                            } finally {
                                // Reset in finally so a failing reload still re-enables the
                                // refresh action.
                                setLoading(false);
                            }
                        });

                    } catch (Throwable t) {
                        // This path runs on a pooled thread, so the info node text is set off the
                        // event thread here.
                        setLoading(false);
                        infoTreeNode.setText("Loading failed");
                        console.error(partition, "Metadata loading failed", t);
                    }
                }
        );
    }

    /**
     * Picks how to fill a class node from its type code; any failure still leaves the node with
     * its plain members before the exception is passed on so the caller can record it.
     */
    private void loadChild(ClassNode classNode, boolean isUnauthorized) throws PfxClientException {
        TypeCode typeCode = classNode.getTypeCode();

        if (typeCode != null) {
            try {
                switch (typeCode) {
                    case MATRIXLOOKUPTABLEVALUE:
                    case MATRIXLOOKUPTABLEVALUE2KEY:
                    case MATRIXLOOKUPTABLEVALUE3KEY:
                    case MATRIXLOOKUPTABLEVALUE4KEY:
                    case MATRIXLOOKUPTABLEVALUE5KEY:
                    case MATRIXLOOKUPTABLEVALUE6KEY:
                    case LOOKUPTABLEVALUE:
                        // With the unauthorized flag set, each branch skips the server and only
                        // marks the node as failed.
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createLookupTableNodes(classNode);
                        }
                        break;
                    case CX3:
                    case CX6:
                    case CX8:
                    case CX10:
                    case CX20:
                    case CX30:
                    case CX50:
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createObjectExtensionNode(classNode, TypeCode.CUSTOMEREXTENSION);
                        }
                        break;

                    case PX3:
                    case PX6:
                    case PX8:
                    case PX10:
                    case PX20:
                    case PX30:
                    case PX50:
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createObjectExtensionNode(classNode, TypeCode.PRODUCTEXTENSION);
                        }
                        break;
                    case CONTRACTTERMTYPE:
                    case PRODUCT:
                    case PRICERECORD:
                    case CUSTOMER:
                    case REBATEAGREEMENTTEMPLATE:
                    case REBATETYPE:
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createClassMemberNode(classNode);
                        }
                        break;
                    case USERGROUP:
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createUserGroupNodes(classNode);
                        }
                        break;
                    case DMDATASOURCE:
                    case DMDATAMART:
                    case DMSIMDATAMART:
                        if (isUnauthorized) {
                            createClassMemberNodes(classNode, isUnauthorized);
                        } else {
                            createDatamartNodes(classNode);
                        }
                        break;
                    // Types not listed here never query the server and use only their Java fields.
                    default:
                        createClassMemberNodes(classNode, null);
                }

            } catch (PfxClientException e) {
                createClassMemberNodes(classNode, isUnauthorized);
                throw e;
            } catch (Exception e) {
                log.warn("loadChild", e);
                createClassMemberNodes(classNode, isUnauthorized);
                // Other exceptions are wrapped so the caller's single catch also marks this node
                // as failed.
                throw new PfxClientException("loadChild failed", e);
            }
        } else {
            createClassMemberNodes(classNode, null);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
    }


    @Override
    public JPanel getMainPanel() {
        return windowPanel;
    }

    public Partition getSelectedPartition() {
        return panelPfxInstance.getPartition();
    }

    @Override
    public void dispose() {
        Disposer.dispose(panelPfxInstance);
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
        mainPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        panel1.add(panel2, BorderLayout.NORTH);
        final PfxInstancePanel pfxInstancePanel1 = new PfxInstancePanel();
        panelPfxInstance = pfxInstancePanel1;
        panel2.add(pfxInstancePanel1.$$$getRootComponent$$$());
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        panel1.add(panel3, BorderLayout.CENTER);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, BorderLayout.CENTER);
        final JTree tree1 = new JTree();
        metaDataTree = tree1;
        scrollPane1.setViewportView(tree1);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout(0, 0));
        panel3.add(panel4, BorderLayout.NORTH);
        final FilterTree filterTree1 = new FilterTree();
        filterTree = filterTree1;
        panel4.add(filterTree1, BorderLayout.CENTER);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
