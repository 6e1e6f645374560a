package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.google.common.collect.ImmutableList;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.helper.FetchUtil;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.processing.filter.ConstantFilter;
import net.galsazo.pckg.processing.filter.EqualFilter;
import net.galsazo.pckg.processing.filter.PathFilter;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.TransformBusinessRole;
import net.galsazo.pckg.transform.TransformCalculatedFieldSet;
import net.galsazo.pckg.transform.TransformCalculationFlow;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformContractTermType;
import net.galsazo.pckg.transform.TransformDashboard;
import net.galsazo.pckg.transform.TransformDataLoad;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.TransformGroup;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplate;
import net.galsazo.pckg.transform.TransformRebateType;
import net.galsazo.pckg.transform.TransformSavedChart;
import net.galsazo.pckg.transform.TransformUser;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class FetchObjectPanel extends AbstractObjectPanel<NodeTableModel> {

    private static final Logger log = Logger.getInstance(FetchObjectPanel.class);

    private Partition partition;

    private JPanel panelMain;
    private JBTable tableObjects;
    private JCheckBox checkBoxIncludeData;
    private JCheckBox checkBoxWithPreferences;
    private SimpleToolWindowPanel simpleToolWindowPanel;
    protected boolean isLoading = false;
    private FilterTable filterTable;

    public FetchObjectPanel(Module module, TypeDescriptor type) {
        super(module, type);
        $$$setupUI$$$();

        if (!isIncludeDataSupported()) {
            checkBoxIncludeData.setEnabled(false);
            checkBoxIncludeData.setVisible(false);
        }
        if (!canHavePreferences()) {
            checkBoxWithPreferences.setEnabled(false);
            checkBoxWithPreferences.setVisible(false);
        }

        tableObjects.setModel(new NodeTableModel());
        setPartition(null);

        initTableObjects();
        setNodes(null, null);

        setEmptyText(module);

        ActionToolbar toolbar = createActionToolbar(getClass().getSimpleName(), "net.galsazo.logic.idea.actions.FetchToolbar");
        simpleToolWindowPanel.setToolbar(toolbar.getComponent());

        toolbar.setTargetComponent(tableObjects);
        DataManager.registerDataProvider(tableObjects, new MyDataProvider());
    }

    public void createUIComponents() {
        super.createUIComponents();
        simpleToolWindowPanel = new SimpleToolWindowPanel(true);
        filterTable = new FilterTable();
    }

    protected void initTableObjects() {
        tableObjects.setRowHeight(16);
        tableObjects.setRowSelectionAllowed(false);
        tableObjects.setCellSelectionEnabled(false);
        tableObjects.setFocusable(false);
    }

    protected void setNodes(ObjectHolder[] nodes, Boolean checked) {
        List<String> businessKeyFields;
        if (isPlain()) {
            businessKeyFields = new ArrayList<>();
            businessKeyFields.add("uniqueName");
        } else {
            businessKeyFields = getFieldsExtended();
        }

        getModel().setItems(businessKeyFields, nodes, checked);

        for (int i = 0; i < tableObjects.getColumnModel().getColumnCount()-1; i++) {
            TableColumn selectionColumn = tableObjects.getColumnModel().getColumn(i);
            if (i == 0) {
                selectionColumn.setMaxWidth(25);
                selectionColumn.setPreferredWidth(25);
                selectionColumn.setWidth(25);
                selectionColumn.setMinWidth(25);
            } else if (i == 1) {
                selectionColumn.setMinWidth(150);
            } else {
                selectionColumn.setMaxWidth(90);
                selectionColumn.setMinWidth(90);
            }
        }
        tableObjects.setPreferredSize(new Dimension(tableObjects.getWidth(), tableObjects.getRowCount() * tableObjects.getRowHeight()));
        filterTable.setTable(tableObjects);
    }

    public void setEmptyText(Module module) {
        if (module == null) {
            return;
        }
        Config config = ConfigFactory.getConfigAndLoadIfNotLoaded(module);
        String str;
        if (config != null && config.getEnvs() != null && !config.getEnvs().isEmpty()) {
            if (isLoading) {
                str = "Loading " + this.objectType.getName() + "s ...";
            } else {
                str = "No " + this.objectType.getName() + " found";
            }
        } else {
            str = "No connections defined in config.groovy";
        }
        tableObjects.getEmptyText().setText(str);
    }

    @Override
    public void load(Boolean initiallyChecked) {
        if (!needsLoad || isLoading) {
            return;
        }

        if (isPlain()) {
            setNodes(new ObjectHolder[]{createFakePlainObjectHolder()}, initiallyChecked);
            needsLoad = false;
            return;
        }

        if (partition == null) {
            return;
        }

        isLoading = true;
        // A partition change or a reload while the objects are fetched sets needsLoad again.
        needsLoad = false;

        setNodes(null, null);
        setEmptyText(module);
        tableObjects.setPaintBusy(true);

        ModalityState modalityState = ModalityState.current();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                ObjectHolder[] objects = fetchPfxObjects(this.objectType);
                ApplicationManager.getApplication().invokeLater(() -> {
                    setNodes(objects, initiallyChecked);
                    isLoading = false;
                    setEmptyText(module);
                    tableObjects.setPaintBusy(false);
                    load(false);
                }, modalityState);
            } catch (ProcessingException e) {
                String errorMessage = ExceptionUtil.getAdvancedMessage(e);
                ApplicationManager.getApplication().invokeLater(() -> {
                    this.tableObjects.getEmptyText().setText(errorMessage);
                    this.console.log("Fetch failed", errorMessage);
                    needsLoad = true;
                    isLoading = false;
                    tableObjects.setPaintBusy(false);
                }, modalityState);
            }
        });
    }


    private ObjectHolder[] fetchPfxObjects(TypeDescriptor objectType) {
        SupplierFactory supplierFactory = new RestSupplierFactory(this.partition.getClient());
        ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
        Transformations t = new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory());
        t.onlyParts(ImmutableList.of(objectType.getName()));
        t.shallow(true);

        if (isShowActiveEnabled() && this.showActive) {
            EqualFilter filter = new EqualFilter();
            filter.setFirst(new PathFilter(ImmutableList.of("status")));
            filter.setSecond(new ConstantFilter(new TextNode(STATUS_ACTIVE)));
            t.withFilter(filter);
        }

        t.transform();

        return ObjectHolder.convertObjectHolderArray(objectType, replyingSupplierFactory.list(objectType.getName()), this.modulePath);
    }


    public ProcessingContextIdea getProcessingContext() {
        return new ProcessingContextIdea()
                .withIncludeData(isIncludeDataSupported() && this.checkBoxIncludeData.isSelected())
                .withWithPreferences(canHavePreferences() && this.checkBoxWithPreferences.isSelected());
    }

    public void runCompare() {
        runCompare(this.getModel(), module, objectType, partition);
    }

    public void runCompare(NodeTableModel model, Module module, TypeDescriptor objectType, Partition partition) {
        CompareDialog compareDialog = new CompareDialog(this.modulePath, module, objectType);
        compareDialog.invokeCompare(model, objectType, (PartitionIdea) partition);
    }

    @Override
    public NodeTableModel getModel() {
        return (NodeTableModel) tableObjects.getModel();
    }

    public void setPartition(Partition partition) {
        this.partition = partition;
        needsLoad = true;
        getModel().setItems(getFieldsExtended(), null, false);
    }

    @Override
    public JPanel getPanelMain() {
        return this.panelMain;
    }

    @Override
    public void addListener(TableModelListener listener) {
        tableObjects.getModel().addTableModelListener(listener);
    }

    public void deleteFromServer(boolean deleteSources) {
        ObjectHolder[] rows = getCurrentlySelectedObjects();
        for (ObjectHolder o : rows) {
            deleteObjectFromServer(o);
            if (deleteSources) {
                deleteSources(o);
            }
        }
        ConsoleToolWindow console = ConsoleToolWindow.getInstance(this.module.getProject());
        console.info("Delete " + this.objectType.getName() + "(s)", rows.length + " " + this.objectType.getName() + "(s) were successfully deleted from the server.");
        reload();
    }

    private void deleteObjectFromServer(ObjectHolder holder) {
        if (this.objectType == TransformWorkflowFormula.DESCRIPTOR) {
            PfxCommonService.deleteObjectWithId(this.partition.getClient(), "workflowbuildermanager.delete", FetchUtil.getSourceId(holder));
        } else if (this.objectType == TransformCalculationLogic.DESCRIPTOR) {
            PfxCommonService.deleteObjectWithId(this.partition.getClient(), "formulamanager.delete", FetchUtil.getSourceId(holder));
        } else {
            ObjectNode node = prepareDeletePayload(holder);
            if (this.objectType == TransformPreference.DESCRIPTOR) {
                PfxCommonService.deleteObjectWithId(this.partition.getClient(), "prefmanager.delete", (String)holder.getHolder().get("preferenceType"), node);
            } else if (this.objectType == TransformPricingParameter.DESCRIPTOR) {
                PfxCommonService.deleteObjectWithPayload(this.partition.getClient(), "lookuptablemanager.delete", node);
            } else if (this.objectType == TransformCalculationFlow.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.CALCULATIONFLOW, node);
            } else if (this.objectType == TransformCalculatedFieldSet.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.CALCULATEDFIELDSET, node);
            } else if (this.objectType == TransformContractTermType.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.CONTRACTTERMTYPE, node);
            } else if (this.objectType == TransformUser.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.USER, node);
            } else if (this.objectType == TransformDashboard.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.DASHBOARD, node);
            } else if (this.objectType == TransformDataLoad.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.DMDATALOAD, node);
            } else if (this.objectType == TransformDataMart.DESCRIPTOR) {
                PfxCommonService.deleteDMDS(this.partition.getClient(), TypeCode.DMDATAMART, node);
            } else if (this.objectType == TransformDataSource.DESCRIPTOR) {
                PfxCommonService.deleteDMDS(this.partition.getClient(), TypeCode.DMDATASOURCE, node);
            } else if (this.objectType == TransformRebateAgreementTemplate.DESCRIPTOR) {
                PfxCommonService.deleteObjectWithPayload(this.partition.getClient(), "rebateagreementtemplate.delete", node);
            } else if (this.objectType == TransformRebateType.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.REBATETYPE, node);
            } else if (this.objectType == TransformBusinessRole.DESCRIPTOR) {
                PfxCommonService.deleteObjectWithPayload(this.partition.getClient(), "accountmanager.deletebusinessrole", node);
            } else if (this.objectType == TransformSavedChart.DESCRIPTOR) {
                PfxCommonService.deleteObjectOfType(this.partition.getClient(), TypeCode.SAVEDCHART, node);
            }
        }
    }

    private ObjectNode prepareDeletePayload(ObjectHolder holder) {
        ObjectNode node = Utils.getObjectMapper().createObjectNode();
        String typecodeShort = null;

        if (this.objectType == TransformDataMart.DESCRIPTOR || this.objectType == TransformDataSource.DESCRIPTOR) {//DM/DS identified by uniquename
            node.put("uniqueName", FetchUtil.getUniqueName(holder));
        } else {// all other objects are identified by their source id and type code (typedId)
            if (this.objectType == TransformPreference.DESCRIPTOR) {
                typecodeShort = TypeCode.PREFERENCES.getShortName();
            } else if (this.objectType == TransformPricingParameter.DESCRIPTOR) {
                typecodeShort = TypeCode.LOOKUPTABLE.getShortName();
            } else if (this.objectType == TransformCalculationFlow.DESCRIPTOR) {
                typecodeShort = TypeCode.CALCULATIONFLOW.getShortName();
            } else if (this.objectType == TransformCalculatedFieldSet.DESCRIPTOR) {
                typecodeShort = TypeCode.CALCULATEDFIELDSET.getShortName();
            } else if (this.objectType == TransformContractTermType.DESCRIPTOR) {
                typecodeShort = TypeCode.CONTRACTTERMTYPE.getShortName();
            } else if (this.objectType == TransformBusinessRole.DESCRIPTOR) {
                typecodeShort = TypeCode.BUSINESSROLE.getShortName();
            } else if (this.objectType == TransformUser.DESCRIPTOR) {
                typecodeShort = TypeCode.USER.getShortName();
            } else if (this.objectType == TransformDashboard.DESCRIPTOR) {
                typecodeShort = TypeCode.DASHBOARD.getShortName();
            } else if (this.objectType == TransformDataLoad.DESCRIPTOR) {
                typecodeShort = TypeCode.DMDATALOAD.getShortName();
            } else if (this.objectType == TransformRebateAgreementTemplate.DESCRIPTOR) {
                typecodeShort = TypeCode.REBATEAGREEMENTTEMPLATE.getShortName();
            } else if (this.objectType == TransformRebateType.DESCRIPTOR) {
                typecodeShort = TypeCode.REBATETYPE.getShortName();
            } else if (this.objectType == TransformSavedChart.DESCRIPTOR) {
                typecodeShort = TypeCode.SAVEDCHART.getShortName();
            }
            node.put("typedId", FetchUtil.getSourceId(holder) + "." + typecodeShort);
        }
        return node;
    }

    private void deleteSources(ObjectHolder holder) {
        BusinessKey businessKey = getBusinessKey(holder.getNode());
        ProcessingContext ctx = new ProcessingContextImpl();
        BiFunction<BusinessKey, ?, ?> bf = FetchUtil.getDirectoryNaming(modulePath, ctx, objectType);
        Path p = Paths.get(modulePath.toString() + getDirectoryPrefix(objectType) +
                File.separatorChar + objectType.getName() +
                getObjectTypeDirectoryAndFile(businessKey, bf) + getSuffix(objectType));

        VirtualFile logicFile = VirtualFileSystemOps.pathToVirtualFile(p);
        if (logicFile != null) {
            ApplicationManager.getApplication().invokeLater(() ->
                    WriteCommandAction.runWriteCommandAction(this.module.getProject(), () -> {
                        try {
                            logicFile.delete(this);
                        } catch (IOException e) {
                            log.error(e);
                        }
                    }));
        }
    }

    private String getObjectTypeDirectoryAndFile(BusinessKey businessKey, BiFunction<BusinessKey, ?, ?> bf) {
        if (TransformPreference.DESCRIPTOR == this.objectType) {
            List<Object> l = businessKey.getSegments();
            if (l != null && l.size() > 1) {
                return File.separatorChar + l.get(0).toString() + File.separatorChar + l.get(1).toString();
            }
        }
        return (businessKey != null && bf != null) ? File.separatorChar + bf.apply(businessKey, null).toString() : "";
    }


    private String getDirectoryPrefix (TypeDescriptor objectType) {
        if (TransformBusinessRole.DESCRIPTOR == objectType || TransformUser.DESCRIPTOR == objectType)
            return File.separatorChar + "Security";
        return "";
    }

    private BusinessKey getBusinessKey(ObjectNode node) {
        if (TransformCalculationFlow.DESCRIPTOR == this.objectType) {
            return TransformCalculationFlow.businessKey(node);
        }
        if (TransformBusinessRole.DESCRIPTOR == this.objectType) {
            return TransformBusinessRole.businessKey(node);
        }
        if (TransformUser.DESCRIPTOR == this.objectType) {
            return TransformUser.businessKey(node);
        }
        if (TransformContractTermType.DESCRIPTOR == this.objectType) {
            return TransformContractTermType.businessKey(node);
        }
        if (TransformDataLoad.DESCRIPTOR == this.objectType) {
            return TransformDataLoad.businessKey(node);
        }
        if (TransformDataMart.DESCRIPTOR == this.objectType) {
            return TransformDataMart.businessKey(node);
        }
        if (TransformDataSource.DESCRIPTOR == this.objectType) {
            return TransformDataSource.businessKey(node);
        }
        return this.objectType.businessKey(node);
    }

    private String getSuffix(TypeDescriptor objectType) {
        if (TransformCalculationFlow.DESCRIPTOR == objectType ||
                TransformBusinessRole.DESCRIPTOR == objectType ||
                TransformGroup.DESCRIPTOR == objectType ||
                TransformContractTermType.DESCRIPTOR == objectType ||
                TransformDashboard.DESCRIPTOR == objectType ||
                TransformPreference.DESCRIPTOR == objectType ||
                TransformRebateAgreementTemplate.DESCRIPTOR == objectType ||
                TransformRebateType.DESCRIPTOR == objectType ||
                TransformSavedChart.DESCRIPTOR == objectType ||
                TransformCalculatedFieldSet.DESCRIPTOR == objectType)
            return ".json";
        return "";
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        final JPanel panel1 = new JPanel();
        panelMain = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        final SimpleToolWindowPanel simpleToolWindowPanel1 = this.simpleToolWindowPanel;
        simpleToolWindowPanel1.setLayout(new BorderLayout(0, 0));
        panel1.add(simpleToolWindowPanel1, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        simpleToolWindowPanel1.add(panel2, BorderLayout.CENTER);
        final FilterTable filterTable1 = new FilterTable();
        this.filterTable = filterTable1;
        panel2.add(filterTable1, BorderLayout.NORTH);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        panel2.add(panel3, BorderLayout.CENTER);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, BorderLayout.CENTER);
        final JBTable jBTable1 = new JBTable();
        tableObjects = jBTable1;
        jBTable1.setShowHorizontalLines(false);
        jBTable1.setShowVerticalLines(false);
        scrollPane1.setViewportView(jBTable1);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panel3.add(panel4, BorderLayout.SOUTH);
        final JCheckBox checkBox1 = new JCheckBox();
        checkBoxWithPreferences = checkBox1;
        checkBox1.setText("With preferences");
        panel4.add(checkBox1);
        final JCheckBox checkBox2 = new JCheckBox();
        checkBoxIncludeData = checkBox2;
        checkBox2.setText("Include data");
        panel4.add(checkBox2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

}
