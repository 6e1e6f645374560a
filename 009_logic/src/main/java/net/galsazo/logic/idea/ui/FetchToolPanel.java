/*
 * Builds a module-bound panel where the user picks a partition and objects of one or more types,
 * then fetches the chosen objects in a background task. The generated setup creates the partition
 * selector, the per-type object selector and the Fetch button. The constructor then has the
 * selector build a FetchObjectPanel per type, each registered with this panel as a table-model
 * listener. Partition changes are pushed to every object panel. Partition and table changes both
 * re-run validateData, which enables the button only when a partition is set and at least one
 * object is selected. The fetch itself is handed to FetchManager with the current partition field.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Disposer;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.toolwindow.FetchManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchToolPanel extends ModulePfxToolPanel implements TableModelListener {

    protected JPanel mainPanel;
    private PfxInstancePanel panelPfxInstance;
    private JButton fetchButton;
    /**
     * Holds the partition picked in the combo box; the constructor clears it, so it stays null and
     * Fetch stays disabled until the user chooses one.
     */
    private PartitionIdea partition;
    private ObjectTypeSelector<FetchObjectPanel> objectTypePanel;

    public FetchToolPanel(Module module) {

        super(module);
        // The generated setup creates objectTypePanel, panelPfxInstance and fetchButton, so it
        // must run before any line below touches them.
        $$$setupUI$$$();
        setPartition(null);

        // The selector calls the lambda to build a panel for each type it shows, and the data
        // provider exposes the selector to the actions of the toolbar named by the string.
        objectTypePanel.init(module,
                (type) -> createObjectPanel(type),
                new MyDataProvider(),
                "net.galsazo.logic.idea.actions.FetchObjectTypeToolbar"
        );
        addListeners();
        panelPfxInstance.setConfig(config);
        // Sets the first button state and label; with no partition yet the button stays disabled
        // whatever the selection count.
        validateData();
    }

    public FetchObjectPanel createObjectPanel(TypeDescriptor objectType) {
        FetchObjectPanel fetchObjectPanel = new FetchObjectPanel(module, objectType);
        // A panel created later starts with the partition shown in the selector, so it matches
        // tabs updated by the partition listener.
        fetchObjectPanel.setPartition(panelPfxInstance.getPartition());
        // Any change in this panel's table calls tableChanged, which refreshes the button state
        // and count.
        fetchObjectPanel.addListener(this);
        return fetchObjectPanel;
    }

    protected void addListeners() {
        panelPfxInstance.addActionListener(e -> {
            // Assumes the event source is a JComboBox whose items are PartitionIdea; another item
            // type would throw ClassCastException on the cast below.
            final JComboBox comboBox = (JComboBox) e.getSource();
            partition = (PartitionIdea) comboBox.getSelectedItem();

            for (FetchObjectPanel objectPanel : objectTypePanel.getObjectPanels())
                objectPanel.setPartition(partition);

            // Every object panel gets the new partition, but only the visible tab is reloaded
            // here.
            objectTypePanel.getCurrentTab().reload();
            validateData();
        });

        // The selected objects and their processing contexts are read from the selector at the
        // moment of the click.
        fetchButton.addActionListener(e ->
                runBackgroundFetch(objectTypePanel.getSelectedObjectsMap(), objectTypePanel.getContextMap())
        );
    }

    public void runBackgroundFetch(Map<TypeDescriptor, ObjectHolder[]> objectMap, Map<TypeDescriptor, ProcessingContextIdea> fetchContextMap) {
        // Disabled before queueing so a second click can't start another fetch; only validateData
        // re-enables it, after the task ends.
        fetchButton.setEnabled(false);
        // The task can be cancelled and reports through the indicator passed to run; queue() runs
        // run() off the Swing event thread.
        new Task.Backgroundable(module.getProject(), "Fetching Galsazo", true, PerformInBackgroundOption.DEAF) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                try {
                    // Reads the partition field when the task runs, not when the button was
                    // clicked.
                    FetchManager.getInstance(module).fetchObjects(partition, objectMap, fetchContextMap, progressIndicator);
                } finally {
                    // The button state is refreshed on the Swing event thread, even when the fetch throws.
                    ApplicationManager.getApplication().invokeLater(() -> validateData());
                }
            }
        }.queue();
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        validateData();
    }

    public void validateData() {
        final int selectedCountTotal = objectTypePanel.getSelectedObjectsCount();

        // Example: partition set and 3 objects selected gives an enabled button labelled "Fetch
        // (3)"; with 0 selected it is disabled and reads "Fetch".
        boolean enableOK = partition != null && selectedCountTotal > 0;

        fetchButton.setEnabled(enableOK);

        fetchButton.setText("Fetch" + (selectedCountTotal > 0 ? " (" + selectedCountTotal + ")" : ""));

    }

    public void setPartition(PartitionIdea partition) {
        this.partition = partition;
    }

    @Override
    public JPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void dispose() {
        // Only the partition selector is disposed here.
        Disposer.dispose(panelPfxInstance);
    }

    /**
     * Answers only KEY_OBJECT_TYPE_SELECTOR, with the object type selector; every other data id
     * gets null.
     */
    public class MyDataProvider implements DataProvider {
        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (PfxDataKeys.KEY_OBJECT_TYPE_SELECTOR.is(dataId))
                return objectTypePanel;

            return null;
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Layout: partition selector row at the top, object type selector filling the centre,
        // Fetch button left-aligned at the bottom.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, BorderLayout.NORTH);
        panelPfxInstance = new PfxInstancePanel();
        panel1.add(panelPfxInstance.$$$getRootComponent$$$(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        objectTypePanel = new ObjectTypeSelector<>();
        mainPanel.add(objectTypePanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        mainPanel.add(panel2, BorderLayout.SOUTH);
        fetchButton = new JButton();
        // Starts disabled with the plain label until the constructor's validateData sets the real
        // state.
        fetchButton.setEnabled(false);
        fetchButton.setText("Fetch");
        fetchButton.setMnemonic('F');
        fetchButton.setDisplayedMnemonicIndex(0);
        panel2.add(fetchButton);
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
