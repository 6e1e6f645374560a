/*
 * Tool window panel that deploys the selected objects to the selected partitions of one
 * environment. On the left, choosing an environment in the combo box refills the partitions table,
 * sorted, and resizes its scroll pane to fit. In the center, an ObjectTypeSelector holds one
 * DeployObjectPanel per type. Changes in the partitions model and in the type panels trigger
 * validateData, which turns the Deploy button on only when at least one partition and at least one
 * object are selected. Deploy disables the button, saves all documents, runs DeploymentManager in
 * a background task, and then checks the button state again on the Swing event thread.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.toolwindow.DeploymentManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;
import net.galsazo.logic.idea.ui.model.PartitionsTableModel;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.PfxClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeployToolPanel extends ModulePfxToolPanel implements TableModelListener {
    /**
     * These components are created in setupUI, which must run before anything else in the
     * constructor touches them.
     */
    protected JPanel mainPanel;
    private PartitionsTable tablePartitions;
    private JButton deployButton;
    private PfxEnvironmentPanel panelEnvironment;
    private ObjectTypeSelector<DeployObjectPanel> objectTypePanel;
    private JScrollPane scrollpane;

    /**
     * The order matters: setupUI creates the components, and only then can addListeners and the
     * later calls use them. config and module are provided by the superclass.
     */
    public DeployToolPanel(Module module) {
        super(module);
        setupUI();
        addListeners();
        panelEnvironment.setLabelShort();
        panelEnvironment.setConfig(config);
        setEmptyText(module);
        // The selector calls the factory lambda to create a panel for each object type.
        objectTypePanel.init(module, (type) -> createObjectPanel(type), new MyDataProvider(), "net.galsazo.logic.idea.actions.DeployObjectTypeToolbar");
        // These are the starting values. The config change listener in addListeners keeps them in
        // sync after that.
        objectTypePanel.setKeepLabelsIntact(config.getKeepLabelsIntact());
        objectTypePanel.setKeepUserGroups(config.getKeepUserGroups());
    }

    /**
     * Each new type panel gets this panel as a listener, so changes to the object selection can
     * update the Deploy button.
     */
    public DeployObjectPanel createObjectPanel(TypeDescriptor objectType) {
        DeployObjectPanel deployObjectPanel = new DeployObjectPanel(module, objectType);
        deployObjectPanel.addListener(this);
        return deployObjectPanel;
    }

    protected void addListeners() {
        // If nothing is selected, or the environment has no partition map, the table is set to an
        // empty array.
        panelEnvironment.addActionListener(e -> {
            JComboBox comboBox = (JComboBox) e.getSource();
            String currentlySelectedEnvironment = (String) comboBox.getSelectedItem();
            List<Partition> partitionList = new ArrayList<>();

            if (currentlySelectedEnvironment != null) {
                Map<String, Partition> partitions = config.getPartitions(currentlySelectedEnvironment);
                if (partitions != null) {
                    partitionList.addAll(partitions.values());
                    // Sorts partitions by the value of getPartition.
                    partitionList.sort(Comparator.comparing(PfxClient::getPartition));
                }
            }
            // toArray into PartitionIdea[] requires every Partition in the map to be a
            // PartitionIdea, otherwise ArrayStoreException is thrown.
            PartitionIdea[] partitions = partitionList.toArray(new PartitionIdea[partitionList.size()]);
            tablePartitions.setPartitions(partitions);

            // Only the width changes, and it is set to fit all columns. For example, columns of
            // 300 px, 1 px spacing, 1 px borders on each side and a 15 px scrollbar give 318 px.
            Insets borderInsets = scrollpane.getBorder().getBorderInsets(tablePartitions);
            Dimension size = scrollpane.getPreferredSize();
            size.width = tablePartitions.getColumnModel().getTotalColumnWidth() + tablePartitions.getIntercellSpacing().width + borderInsets.left + borderInsets.right + scrollpane.getVerticalScrollBar().getWidth();
            scrollpane.setPreferredSize(size);

            scrollpane.invalidate();
            scrollpane.repaint();
        });

        config.addChangeListener(e -> {
            objectTypePanel.setKeepLabelsIntact(config.getKeepLabelsIntact());
            objectTypePanel.setKeepUserGroups(config.getKeepUserGroups());
        });

        // The current selection is read when the button is clicked.
        deployButton.addActionListener(e -> runBackgroundDeploy(objectTypePanel.getSelectedObjectsMap()));
        // Checking or unchecking a partition runs tableChanged, and so validateData.
        getPartitionsModel().addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        validateData();
    }

    /**
     * Shows a hint in the empty partitions table when the config is missing or has no
     * environments. Otherwise the hint is blank.
     */
    private void setEmptyText(Module module) {
        if (module == null) {
            return;
        }

        String str = config == null || config.getEnvs() == null || config.getEnvs().isEmpty()
            ? "No connections defined in config.json" : "";

        tablePartitions.getEmptyText().setText(str);
    }

    /**
     * The contexts and partitions are read on the event thread before the task starts, so UI
     * changes made during a deploy do not affect it. The button is disabled so a second deploy
     * cannot start. saveAll writes unsaved editor changes to disk before the deploy runs.
     */
    public void runBackgroundDeploy(Map<TypeDescriptor, ObjectHolder[]> objectMap) {
        Map<TypeDescriptor, ProcessingContextIdea> deploymentContextMap = objectTypePanel.getContextMap();
        final PartitionIdea[] partitions = getCurrentlySelectedPartitions();
        deployButton.setEnabled(false);
        ApplicationManager.getApplication().saveAll();

        // The task can be cancelled (true), and DEAF runs it in the background without a modal
        // dialog.
        new Task.Backgroundable(module.getProject(), "Deploying Galsazo", true, PerformInBackgroundOption.DEAF) {
            public void run(@NotNull ProgressIndicator progressIndicator) {
                progressIndicator.setFraction(0.0);
                progressIndicator.setText("Deploying Galsazo object(s): 0% finished");
                final List<String> failed = new ArrayList<>();
                try {
                    DeploymentManager.getInstance(module).deployPartitions(partitions, objectMap, deploymentContextMap, failed, progressIndicator);
                } finally {
                    // The button state is refreshed on the Swing event thread, even when the deploy throws.
                    ApplicationManager.getApplication().invokeLater(() -> validateData());
                }
            }
        }.queue();
    }

    /**
     * With 2 partitions and 3 objects selected, the button is enabled and reads "Deploy (3)". With
     * no objects selected, it is disabled and reads "Deploy".
     */
    public void validateData() {
        boolean isPartitionSelected = getCurrentlySelectedPartitions().length > 0;
        int selectedCountTotal = objectTypePanel.getSelectedObjectsCount();
        boolean enableOK = isPartitionSelected && selectedCountTotal > 0;
        deployButton.setEnabled(enableOK);
        deployButton.setText("Deploy" + (selectedCountTotal > 0 ? (" (" + selectedCountTotal + ")") : ""));
    }

    /**
     * These are the partitions checked in the table model, not the rows highlighted in the table.
     */
    private PartitionIdea[] getCurrentlySelectedPartitions() {
        return getPartitionsModel().getSelectedItems();
    }

    private PartitionsTableModel getPartitionsModel() {
        return (PartitionsTableModel) tablePartitions.getModel();
    }

    @Override
    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Only the environment panel is disposed here.
     */
    public void dispose() {
        Disposer.dispose(panelEnvironment);
    }

    /** Builds the Swing component tree of this panel.
     * @noinspection ALL
     */
    private void setupUI() {
        // The selector goes in the center, the Deploy button in the south, and the environment
        // combo with the partitions table in the west.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(5, 0));
        objectTypePanel = new ObjectTypeSelector();
        mainPanel.add(objectTypePanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainPanel.add(panel1, BorderLayout.SOUTH);
        deployButton = new JButton();
        deployButton.setText("Deploy");
        deployButton.setMnemonic('D');
        deployButton.setDisplayedMnemonicIndex(0);
        panel1.add(deployButton);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panel2, BorderLayout.WEST);
        panelEnvironment = new PfxEnvironmentPanel();
        panel2.add(panelEnvironment.$$$getRootComponent$$$(), BorderLayout.NORTH);
        scrollpane = new JScrollPane();
        panel2.add(scrollpane, BorderLayout.CENTER);
        tablePartitions = new PartitionsTable();
        // This small minimum size lets the layout shrink the table without hiding it completely.
        tablePartitions.setMinimumSize(new Dimension(42, 32));
        scrollpane.setViewportView(tablePartitions);
        final ButtonGroup buttonGroup1;
        buttonGroup1 = new ButtonGroup();
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {return mainPanel;}

    /**
     * Gives actions the type selector, the partitions model and the module through the three keys,
     * and null for any other key.
     */
    public class MyDataProvider implements DataProvider {
        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (PfxDataKeys.KEY_OBJECT_TYPE_SELECTOR.is(dataId)) {
                return objectTypePanel;
            }
            if (PfxDataKeys.KEY_PARTITIONS_TABLE_MODEL.is(dataId)) {
                return tablePartitions.getModel();
            }
            if (PfxDataKeys.KEY_MODULE.is(dataId)) {
                return module;
            }

            return null;
        }
    }
}
