/*
 * Abstract IntelliJ Swing panel that shows objects of one TypeDescriptor in a filterable table,
 * with a row of option checkboxes below it. The constructor sets the type and flags, then builds
 * the component tree in setupUI, and only after that resolves the module directory and console.
 * Subclasses supply load and getProcessingContext. The needsLoad flag decides whether selectAll
 * asks load to apply a selection or changes the existing model rows. setObjectHolders fills the
 * model, choosing one uniqueName column for plain types or the extended column list otherwise,
 * then resizes the columns and rebinds the filter to the table.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.SimpleToolWindowPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelListener;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.controls.ObjectsTable;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.transform.TransformBusinessRole;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformContractTermType;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformDashboard;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.TransformGroup;
import net.galsazo.pckg.transform.TransformModelClass;
import net.galsazo.pckg.transform.TransformModelType;
import net.galsazo.pckg.transform.TransformPriceGrid;
import net.galsazo.pckg.transform.TransformPriceOptimizerModel;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplate;
import net.galsazo.pckg.transform.TransformRebateType;
import net.galsazo.pckg.transform.TransformSavedChart;
import net.galsazo.pckg.transform.TransformUser;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bound on T is not used by getModel, which always casts the table's model to NodeTableModel.
 */
public abstract class AbstractObjectPanel<T extends NodeTableModel> {

    protected static final String STATUS_ACTIVE = "ACTIVE";
    protected ConsoleToolWindow console;
    protected Module module;
    protected TypeDescriptor objectType;

    /**
     * True after construction and after each reload, and read by selectAll. This class never
     * clears it, so clearing it falls to load implementations.
     */
    protected boolean needsLoad;
    /**
     * Starts true; setShowActive changes it and always triggers a reload.
     */
    protected boolean showActive;
    protected Path modulePath;
    protected FilterTable filterTable;
    protected JPanel panelMain;
    protected ObjectsTable tableObjects;
    protected JCheckBox checkBoxKeepLabelsIntact;
    protected JCheckBox checkBoxKeepUserGroups;
    protected JCheckBox checkBoxIncludeData;
    protected JCheckBox checkBoxSyntaxCheck;
    protected JCheckBox checkBoxWithPreferences;
    protected SimpleToolWindowPanel simpleToolWindowPanel;


    public AbstractObjectPanel(Module module, TypeDescriptor objectType) {
        this.module = module;
        this.objectType = objectType;
        this.showActive = true;
        this.needsLoad = true;
        // Must run before anything touches tableObjects, filterTable or the checkboxes, because
        // they stay null until setupUI creates them.
        setupUI();
        // The module directory is resolved after the UI is built, so a failure here leaves a
        // half-made panel rather than none.
        this.modulePath = Paths.get(LogicManagerUtil.getModuleDir(this.module).getPath());
        console = ConsoleToolWindow.getInstance(module.getProject());
    }

    /**
     * Called from setupUI. The FilterTable created here is replaced by a second one in setupUI,
     * and only that second one is placed in the layout.
     */
    public void createUIComponents() {
        simpleToolWindowPanel = new SimpleToolWindowPanel(true);
        filterTable = new FilterTable();
    }

    /**
     * Looks up targetActionId and casts it to DefaultActionGroup, so an action that is not such a
     * group fails with a ClassCastException. The true argument makes the toolbar horizontal.
     */
    public static ActionToolbar createActionToolbar(final String groupId, final String targetActionId) {
        ActionManager actionManager = ActionManager.getInstance();
        ActionToolbar toolbar = actionManager.createActionToolbar(groupId,
                (DefaultActionGroup) actionManager.getAction(targetActionId),
                true);
        return toolbar;
    }

    public boolean isPlain() {
        return DescriptorUtil.isPlain(this.objectType);
    }

    /**
     * Example: for TransformUser the columns are the business key fields followed by lastName and
     * firstName, while a plain type gets only uniqueName. The selected value is passed through to
     * the model unchanged.
     */
    public void setObjectHolders(ObjectHolder[] objectHolders, Boolean selected) {
        final List<String> fields = isPlain()
                ? new ArrayList<>(Collections.singletonList("uniqueName"))
                : getFieldsExtended();
        getModel().setItems(fields, objectHolders, selected);
        tableObjects.setWidths();
        filterTable.setTable(tableObjects);
    }

    /**
     * Starts from a copy of the business key fields, so adding columns does not change the
     * descriptor's list. Descriptors are compared by identity. No type appears both in the label
     * list and in the priceGridType/user/template chain, so at most one of the two blocks adds
     * columns. Example: a TransformPriceGrid gets its key fields plus priceGridType.
     */
    protected List<String> getFieldsExtended() {
        final List<String> fields = new ArrayList<>(this.objectType.businessKeyFields());
        if (TransformCalculationLogic.DESCRIPTOR == this.objectType
                || TransformPricingParameter.DESCRIPTOR == this.objectType
                || TransformProductExtension.DESCRIPTOR == this.objectType
                || TransformCustomerExtension.DESCRIPTOR == this.objectType
                || TransformDashboard.DESCRIPTOR == this.objectType
                || TransformDataSource.DESCRIPTOR == this.objectType
                || TransformDataMart.DESCRIPTOR == this.objectType
                || TransformModelClass.DESCRIPTOR == this.objectType
                || TransformModelType.DESCRIPTOR == this.objectType
                || TransformPriceOptimizerModel.DESCRIPTOR == this.objectType
                || TransformRebateAgreementTemplate.DESCRIPTOR == this.objectType
                || TransformRebateType.DESCRIPTOR == this.objectType
                || TransformContractTermType.DESCRIPTOR == this.objectType
                || TransformGroup.DESCRIPTOR == this.objectType
                || TransformBusinessRole.DESCRIPTOR == this.objectType
                || TransformSavedChart.DESCRIPTOR == this.objectType) {
            fields.add("label");
        }
        if (TransformPriceGrid.DESCRIPTOR == this.objectType) {
            fields.add("priceGridType");
        } else if (TransformUser.DESCRIPTOR == this.objectType) {
            fields.add("lastName");
            fields.add("firstName");
        } else if (TransformPublishingTemplate.DESCRIPTOR == this.objectType) {
            fields.add("templateInputType");
            fields.add("preprocessingLogicName");
        }
        return fields;
    }

    protected boolean canHavePreferences() {
        return this.objectType.canHavePreferences();
    }

    public TypeDescriptor getOjectType() {
        return this.objectType;
    }

    public boolean isKeepLabelsIntactSupported() {
        return DescriptorUtil.isLogic(this.objectType);
    }

    public boolean isDryRunSupported() {
        return DescriptorUtil.isLogic(this.objectType);
    }

    /**
     * True for logic types and for pricing parameters; every other type hides the active-only
     * option.
     */
    public boolean isShowActiveEnabled() {
        return DescriptorUtil.isLogic(this.objectType) || TransformPricingParameter.DESCRIPTOR == this.objectType;
    }

    public boolean isIncludeDataSupported() {
        return this.objectType.isIncludeDataOffered();
    }

    public boolean isKeepUserGroupsSupported() {
        return this.objectType.canIgnoreUserGroup();
    }

    public abstract void load(Boolean selected);

    public abstract ProcessingContextIdea getProcessingContext();

    /**
     * Forces a fresh load even if data was loaded before, and always passes false as the selection
     * state.
     */
    public void reload() {
        this.needsLoad = true;
        load(false);
    }

    /**
     * Builds the single row used for plain types: uniqueName holds the type name, and a __PROC map
     * records the same name under "type".
     */
    protected ObjectHolder createFakePlainObjectHolder() {
        final BaseMap procMap = new BaseMap();
        procMap.put("type", this.objectType.getName());

        final ObjectHolder objectHolder = new ObjectHolder();
        objectHolder.setStringValue("uniqueName", this.objectType.getName());
        objectHolder.setMapValue("__PROC", procMap);

        return objectHolder;
    }

    /**
     * Selects or deselects all objects. If the objects are not loaded yet,
     * they are loaded with the given selection instead.
     * @param selected the selection state; nothing happens when null
     */
    public void selectAll(Boolean selected) {
        if ( selected != null ) {
            if ( this.needsLoad ) {
                this.load(selected);
            } else {
                this.getModel().selectAll(selected);
            }
        }
    }

    /**
     * Throws ClassCastException if the table is given a model that is not a NodeTableModel.
     */
    public NodeTableModel getModel() {
        return (NodeTableModel) tableObjects.getModel();
    }

    public void setKeepLabelsIntact(boolean selected) {
        checkBoxKeepLabelsIntact.setSelected(selected);
    }

    public void setKeepUserGroups(boolean selected) {
        checkBoxKeepUserGroups.setSelected(selected);
    }

    public ObjectHolder[] getCurrentlySelectedObjects() {
        return getModel().getSelectedItems();
    }

    public boolean isShowActive() {
        return showActive;
    }

    /**
     * Reloads even when the value did not change.
     */
    public void setShowActive(boolean selected) {
        this.showActive = selected;
        this.reload();
    }

    public JPanel getPanelMain() {
        return panelMain;
    }

    /**
     * The listener is registered on the model that is on the table at the time of this call.
     */
    public void addListener(TableModelListener listener) {
        tableObjects.getModel().addTableModelListener(listener);
    }


    /**
     * Layout: panelMain has the tool-window panel in its centre and the checkbox row at its south
     * edge. Inside the tool-window panel, the filter sits at the top and the scrollable table
     * fills the rest.
     */
    private void setupUI() {
        createUIComponents();
        this.panelMain = new JPanel();
        this.panelMain.setLayout(new BorderLayout(0, 0));
        simpleToolWindowPanel.setLayout(new BorderLayout(0, 0));
        this.panelMain.add(simpleToolWindowPanel, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        simpleToolWindowPanel.add(panel1, BorderLayout.CENTER);
        // This replaces the instance from createUIComponents. It is the one added to the layout
        // and later bound by setObjectHolders.
        filterTable = new FilterTable();
        panel1.add(filterTable, BorderLayout.NORTH);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, BorderLayout.CENTER);
        final JScrollPane scrollPane1 = new JScrollPane();
        panel2.add(scrollPane1, BorderLayout.CENTER);
        tableObjects = new ObjectsTable();
        // 3 is JTable.AUTO_RESIZE_LAST_COLUMN, so only the last column absorbs width changes.
        tableObjects.setAutoResizeMode(3);
        tableObjects.setMinimumSize(new Dimension(120, 150));
        tableObjects.setPreferredSize(new Dimension(150, 50));
        tableObjects.setShowHorizontalLines(false);
        tableObjects.setShowVerticalLines(false);
        scrollPane1.setViewportView(tableObjects);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.panelMain.add(panel3, BorderLayout.SOUTH);
        // The checkboxes are added left to right in this order and start unselected. This method
        // neither enables nor hides any of them.
        checkBoxWithPreferences = new JCheckBox();
        checkBoxWithPreferences.setText("With Preferences");
        panel3.add(checkBoxWithPreferences);
        checkBoxSyntaxCheck = new JCheckBox();
        checkBoxSyntaxCheck.setText("Syntax check");
        panel3.add(checkBoxSyntaxCheck);
        checkBoxIncludeData = new JCheckBox();
        checkBoxIncludeData.setText("Include data");
        panel3.add(checkBoxIncludeData);
        checkBoxKeepUserGroups = new JCheckBox();
        checkBoxKeepUserGroups.setText("Keep user groups");
        panel3.add(checkBoxKeepUserGroups);
        checkBoxKeepLabelsIntact = new JCheckBox();
        checkBoxKeepLabelsIntact.setText("Intact labels");
        panel3.add(checkBoxKeepLabelsIntact);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

    /**
     * An inner class so it can hand out the enclosing panel. It answers only KEY_FD_TOOLBAR, which
     * lets actions that ask for that key find this panel, and returns null for every other key.
     */
    class MyDataProvider implements DataProvider {
        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            // The @NotNull annotation does not check anything at runtime, so this explicit test
            // turns a null key into an IllegalArgumentException.
            if (dataId == null) {
                reportNullArgument(0);
            }
            if (PfxDataKeys.KEY_FD_TOOLBAR.is(dataId)) {
                return AbstractObjectPanel.this;

            }
            return null;
        }

        /**
         * The message always names dataId and getData; parameterIndex does not affect it.
         */
        private static void reportNullArgument(final int parameterIndex) {
            final String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not"
                            + " be null", "dataId", "net/galsazo/logic/idea/ui/AbstractObjectPanel$MyDataProvider",
                    "getData");
            throw new IllegalArgumentException(message);
        }
    }
}
