package net.galsazo.logic.idea.ui;

import com.intellij.icons.AllIcons;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.ui.controls.FilterTree;
import net.galsazo.logic.idea.ui.model.DefaultFilterTreeModel;
import net.galsazo.logic.idea.ui.model.nodes.ClassNode;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.ui.model.nodes.HidableNode;
import net.galsazo.logic.idea.ui.model.nodes.ObjectInstanceNode;
import net.galsazo.logic.idea.ui.model.nodes.TextNode;
import net.galsazo.logic.idea.ui.renderer.MetaDataTreeRenderer;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.processing.ProcessingException;

import org.jetbrains.annotations.NotNull;

public class MetaDataPickerPanel extends ModulePfxToolPanel {
    private static final Logger log = Logger.getInstance(MetaDataPickerPanel.class);

    private JTree metaDataTree;
    private JPanel mainPanel;

    private FilterTree filterTree;
    private PfxInstancePanel panelPfxInstance;

    private TextNode root;
    private TextNode loadingNode;

    private SimpleToolWindowPanel windowPanel;

    private boolean isLoading;

    private int loadGeneration;

    private MetadataCache metadataCache;

    public MetaDataPickerPanel(Module module) {
        super(module);
        $$$setupUI$$$();
        setLoading(false);
        root = createRoot();
        metaDataTree.setCellRenderer(new MetaDataTreeRenderer());
        filterTree.setTree(metaDataTree);
        metaDataTree.setRootVisible(false);

        windowPanel = new SimpleToolWindowPanel(true);
        DefaultActionGroup group = new DefaultActionGroup();
        CommonActionsManager commonActionsManager = CommonActionsManager.getInstance();
        DefaultTreeExpander treeExpander = new DefaultTreeExpander(metaDataTree);
        group.add(new RefreshAction(
                "Reloads metadata from Galsazo",
                "Reloads metadata from Galsazo",
                AllIcons.Actions.Refresh) {
            @Override
            public void actionPerformed(AnActionEvent e) {
                populateBaseModel();
            }

            @Override
            public void update(AnActionEvent e) {
                e.getPresentation().setEnabled(!MetaDataPickerPanel.this.isLoading());
            }
        });
        group.add(commonActionsManager.createExpandAllAction(treeExpander, metaDataTree));
        group.add(commonActionsManager.createCollapseAllAction(treeExpander, metaDataTree));
        windowPanel.setToolbar(ActionManager.getInstance().createActionToolbar("unknown", group, true).getComponent());
        windowPanel.setContent(mainPanel);
        addListeners();
        panelPfxInstance.setConfig(config);
    }

    private TextNode createRoot() {
        return new TextNode("Metadata");
    }


    private void addListeners() {
        panelPfxInstance.addActionListener(e -> populateBaseModel());

        metaDataTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    doPaste();
                }
            }
        });
    }

    private void doPaste() {
        HidableNode node = (HidableNode) metaDataTree.getLastSelectedPathComponent();
        if (node instanceof FieldNode) {
            FieldNode fieldNode = (FieldNode) node;

            Editor selectedEditor = FileEditorManager.getInstance(module.getProject()).getSelectedTextEditor();
            if (selectedEditor != null && selectedEditor.getDocument() != null) {
                WriteCommandAction.runWriteCommandAction(module.getProject(), () -> {
                    int offset = selectedEditor.getCaretModel().getOffset();
                    String text = fieldNode.getFieldName();
                    selectedEditor.getDocument().insertString(offset, text);
                    selectedEditor.getCaretModel().moveToOffset(offset + text.length());
                    IdeFocusManager.getInstance(module.getProject()).requestFocus(selectedEditor.getContentComponent(), true);
                });
            }
        }
    }

    private void createObjectInstanceNode(@NotNull ClassNode parentNode, @NotNull TypeCode typeCode, String label, Map<String, Map<String, Object>> meta, boolean isError) {
        ObjectInstanceNode oxNode = new ObjectInstanceNode(label, typeCode, isError);
        createClassMemberNodes(oxNode, parentNode.getClazz(), meta);
        parentNode.add(oxNode);
    }

    private void createObjectExtensionNode(@NotNull ClassNode parentNode, @NotNull TypeCode mainTypeCode, @NotNull TypeCode typeCode) throws LogicException {
        if (metadataCache == null) {
            return;
        }

        Map<String, Map<String, Object>> objectExtensions = metadataCache.getObjectExtensions(mainTypeCode);
        Map<Object, Map<String, Map<String, Object>>> metas = metadataCache.getMetasForInstances(mainTypeCode);
        if (objectExtensions != null) {
            for (Map.Entry<String, Map<String, Object>> objectExtension : objectExtensions.entrySet()) {
                if (metas != null && typeCode.getShortName().endsWith("X" + objectExtension.getValue().get("numberOfAttributes"))) {
                    // we want to exclude non-matching extensions
                    createObjectInstanceNode(parentNode, typeCode, objectExtension.getKey(), metas.get(objectExtension.getKey()), false);
                }
            }
        }
    }

    private void createUserGroupNodes(@NotNull ClassNode parentNode) {
        Map<String, Map<String, Object>> userGroupValues = metadataCache.getDataObjects(TypeCode.USERGROUP);
        userGroupValues.entrySet().forEach(entry -> {
            createObjectInstanceNode(parentNode, TypeCode.USERGROUP, entry.getKey(), new HashMap<>(), false);
        });
    }

    private void createLookupTableNodes(@NotNull ClassNode parentNode, @NotNull TypeCode typeCode) {
        if (metadataCache == null) {
            return;
        }

        Map<String, Map<String, Object>> lookupTables = metadataCache.getDataObjects(TypeCode.LOOKUPTABLE);
        Map<Object, Map<String, Map<String, Object>>> metas = metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE);

        for (Map<String, Object> lookupTable : lookupTables.values()) {
            String lookupTableName = lookupTable.get("uniqueName").toString();
            String type = lookupTable.get("type").toString();
            if (type != null && type.startsWith("MATRIX")) {
                String valueType = (String) lookupTable.get("valueType");
                String requiredValueType = typeCode.getShortName().replace("MLTV", "MATRIX");
                Long id = ((Number) lookupTable.get("id")).longValue();
                if (requiredValueType.equals(valueType)) {
                    createObjectInstanceNode(parentNode, typeCode, lookupTableName, metas.get(id), false);
                    continue;
                }
            } else if (typeCode.equals(TypeCode.LOOKUPTABLEVALUE)) {
                createObjectInstanceNode(parentNode, typeCode, lookupTableName, null, false);

            }
        }
    }

    private void createDatamartNodes(@NotNull ClassNode parentNode, @NotNull TypeCode typeCode) {
        if (metadataCache == null) {
            return;
        }
        List<Map<String, Object>> fcs = metadataCache.getMetasDatamart(typeCode);
        for (Map<String, Object> fc : fcs) {
            ObjectInstanceNode pxNode = new ObjectInstanceNode(fc.get("uniqueName").toString(), typeCode, false);
            parentNode.add(pxNode);
            Object fields = fc.get("fields");
            if (fields instanceof List) {
                for (Map<String, Object> field : (List<Map<String, Object>>) fields) {
                    createFieldNode(pxNode, field);
                }
            }
        }
    }

    private void createErrorNode(@NotNull HidableNode parentNode, String message, TypeCode typeCode) {
        ObjectInstanceNode errorNode = new ObjectInstanceNode(message, typeCode, true);
        parentNode.add(errorNode);
    }

    private void createFieldNode(@NotNull HidableNode parentNode, @NotNull String name, Map<String, Object> meta) {
        String type = null;
        String label = null;
        if (meta != null) {
            Integer fieldType = meta.get("fieldType") == null ? null : (Integer) meta.get("fieldType");
            type = fieldType != null ? FieldNode.getFieldTypeDescription(fieldType) : (String) meta.get("type");
            label = (String) meta.get("label");
        }
        FieldNode metadataNode = new FieldNode(name, label, type);
        parentNode.add(metadataNode);
    }

    private void createFieldNode(@NotNull HidableNode parentNode, Map<String, Object> field) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("label", field.get("label"));
        meta.put("type", field.get("type"));
        createFieldNode(parentNode, field.get("name").toString(), meta);
    }

    private void createClassMemberNode(@NotNull HidableNode parentNode, @NotNull Class clazz, @NotNull TypeCode typeCode) {
        if (metadataCache == null) {
            return;
        }
        createClassMemberNodes(parentNode, clazz, metadataCache.getMetas(typeCode));
    }

    private void createClassMemberNodes(@NotNull HidableNode parentNode, @NotNull Class clazz, Map<String, Map<String, Object>> metas) {
        // attributeN fields are ordered by their number, everything else by name
        Field[] fields = clazz.getDeclaredFields();
        Arrays.sort(fields, (o1, o2) -> {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    String attribute = "attribute";
                    try {
                        if (name1.startsWith("attribute") && name2.startsWith("attribute")) {
                            Integer nmb1 = Integer.parseInt(name1.substring(attribute.length()));
                            Integer nmb2 = Integer.parseInt(name2.substring(attribute.length()));
                            return Integer.compare(nmb1, nmb2);
                        } else {
                            return name1.compareTo(name2);
                        }
                    } catch (NumberFormatException e) {
                        return name1.compareTo(name2);
                    }
                }
        );


        for (Field field : fields) {
            Map<String, Object> meta = null;
            if (metas != null) {
                meta = metas.get(field.getName());
            }
            if (meta == null) {
                meta = new HashMap<>();
                meta.put("type", field.getType().getSimpleName());
            }
            createFieldNode(parentNode, field.getName(), meta);
        }
    }

    private void setRootTextNode(String text) {
        TextNode missingConfigRoot = createRoot();
        loadingNode = new TextNode(text);
        missingConfigRoot.add(loadingNode);
        metaDataTree.setModel(new DefaultFilterTreeModel(missingConfigRoot));
    }

    private void populateBaseModel() {
        Partition partition = getSelectedPartition();
        metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);
        if (metadataCache == null) {
            setRootTextNode("Cannot get configuration from config.groovy");
            return;
        }
        metadataCache.clear();
        setLoading(true);
        setRootTextNode("Loading...");
        int generation = ++loadGeneration;

        // doing this on background thread to keep UI thread as responsive as possible
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            synchronized (root) {
                List<Class<?>> classes = LogicManagerUtil.getClassesForPackage("net.galsazo.domain");
                Collections.sort(classes, (o1, o2) -> o1.getName().compareTo(o2.getName()));

                Exception exception = null;
                root.removeAllChildren();
                for (Class<?> clazz : classes) {
                    try {
                        if (module.getProject().isDisposed())
                            break;
                        createRootChilds(clazz);
                    } catch (Exception e) {
                        if (exception == null)
                            exception = e;
                    }
                }

                if (exception != null) {
                    //log exceptions to console window instead of logging to IDE console dialog
                    ConsoleToolWindow.getInstance(module.getProject()).error(partition, "Cannot load metadata", exception);
                }

                ApplicationManager.getApplication().invokeAndWait(() -> {
                    if (generation != loadGeneration) {
                        return;
                    }
                    metaDataTree.setModel(new DefaultFilterTreeModel(root));
                    filterTree.filter();

                    setLoading(false);
                });
            }
        });
    }

    private void updateLoadingStatus(TypeCode typeCode) {
        ApplicationManager.getApplication().invokeLater(() -> {
            loadingNode.setText("Loading " + typeCode.toString());
            filterTree.getModel().reload();
        });
    }

    private void createRootChilds(Class<?> clazz) {
        TypeCode typeCode = TypeCode.fromClass(clazz);
        ClassNode classNode = new ClassNode(clazz, typeCode);
        try {
            if (typeCode != null) {
                switch (typeCode) {
                    case CONTRACTTERMTYPE:
                    case CUSTOMER:
                    case PRODUCT:
                    case PRICERECORD:
                    case REBATEAGREEMENTTEMPLATE:
                    case REBATETYPE:
                        updateLoadingStatus(typeCode);
                        createClassMemberNode(classNode, clazz, typeCode);
                        break;

                    case CX3:
                    case CX6:
                    case CX8:
                    case CX10:
                    case CX20:
                    case CX30:
                    case CX50:
                        updateLoadingStatus(TypeCode.CUSTOMEREXTENSION);
                        createObjectExtensionNode(classNode, TypeCode.CUSTOMEREXTENSION, typeCode);
                        break;

                    case PX3:
                    case PX6:
                    case PX8:
                    case PX10:
                    case PX20:
                    case PX30:
                    case PX50:
                        updateLoadingStatus(TypeCode.PRODUCTEXTENSION);
                        createObjectExtensionNode(classNode, TypeCode.PRODUCTEXTENSION, typeCode);
                        break;

                    case MATRIXLOOKUPTABLEVALUE:
                    case MATRIXLOOKUPTABLEVALUE2KEY:
                    case MATRIXLOOKUPTABLEVALUE3KEY:
                    case MATRIXLOOKUPTABLEVALUE4KEY:
                    case MATRIXLOOKUPTABLEVALUE5KEY:
                    case MATRIXLOOKUPTABLEVALUE6KEY:
                    case LOOKUPTABLEVALUE:
                        updateLoadingStatus(TypeCode.MATRIXLOOKUPTABLEVALUE);
                        createLookupTableNodes(classNode, typeCode);
                        break;
                    case DMDATASOURCE:
                    case DMDATAMART:
                    case DMSIMDATAMART:
                        updateLoadingStatus(typeCode);
                        createDatamartNodes(classNode, typeCode);
                        break;
                    case USERGROUP:
                        updateLoadingStatus(TypeCode.USERGROUP);
                        createClassMemberNodes(classNode, clazz, null);
                        createUserGroupNodes(classNode);
                        break;
                    default:
                        createClassMemberNodes(classNode, clazz, null);
                        break;
                }
            }
        } catch (ProcessingException e) {
            List<String> messages = e.getServerMessages();
            String message = !messages.isEmpty() && messages.get(0) != null ? messages.get(0) : e.getMessage();
            message = message == null ? e.getClass().getName() : message;
            log.warn(message, e);

            createErrorNode(classNode, message, typeCode);

            // rethrown so the caller can report it
            throw e;
        } catch (Exception e) {
            log.warn("createRootChilds", e);
            createErrorNode(classNode, e.getMessage() == null ? e.getClass().getName() : e.getMessage(), typeCode);
        } finally {
            root.add(classNode);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
    }

    public JPanel getMainPanel() {
        return windowPanel;
    }

    public Partition getSelectedPartition() {
        return panelPfxInstance.getPartition();
    }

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
