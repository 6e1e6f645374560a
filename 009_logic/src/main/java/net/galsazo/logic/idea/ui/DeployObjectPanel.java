/*
 * Shows the objects of one type in a table so they can be picked for deployment. It also carries
 * that type's deploy options. The constructor hides or locks each option checkbox based on what
 * the type supports, then sets up the table, its toolbar and a data provider for the toolbar
 * actions. load fills the table from ObjectCache and only reloads while needsLoad is true.
 * getProcessingContext turns the checkbox states into a ProcessingContextIdea for the deployment.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.stream.Collectors;

import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DeployObjectPanel extends AbstractObjectPanel<NodeTableModel> {

    public DeployObjectPanel(Module module, TypeDescriptor objectType) {
        super(module, objectType);

        // Each option the type does not support is both disabled and hidden, so it can be neither
        // seen nor changed.
        if (!canHavePreferences()) {
            checkBoxWithPreferences.setEnabled(false);
            checkBoxWithPreferences.setVisible(false);
        }

        if (!isKeepLabelsIntactSupported()) {
            checkBoxKeepLabelsIntact.setEnabled(false);
            checkBoxKeepLabelsIntact.setVisible(false);
        }

        if (!isKeepUserGroupsSupported()) {
            checkBoxKeepUserGroups.setEnabled(false);
            checkBoxKeepUserGroups.setVisible(false);
        }

        if (!isDryRunSupported()) {
            checkBoxSyntaxCheck.setEnabled(false);
            checkBoxSyntaxCheck.setVisible(false);
        } else if (DescriptorUtil.isDryRunForced(objectType)) {
            checkBoxSyntaxCheck.setEnabled(false);
            checkBoxSyntaxCheck.setSelected(true);
        }

        if (!isIncludeDataSupported()) {
            checkBoxIncludeData.setEnabled(false);
            checkBoxIncludeData.setVisible(false);
        }

        // setTargetComponent ties the toolbar's actions to the table, so they work on the table's
        // context.
        tableObjects.setModel(new NodeTableModel());
        tableObjects.init(objectType, module, modulePath);
        ActionToolbar toolbar = createActionToolbar(getClass().getSimpleName(), "net.galsazo.logic.idea.actions.DeployToolbar");
        simpleToolWindowPanel.setToolbar(toolbar.getComponent());
        toolbar.setTargetComponent(tableObjects);

        // The toolbar actions query this provider on the table for their data.
        DataManager.registerDataProvider(tableObjects, new MyDataProvider());
    }

    /**
     * Sets "uniqueName" on each holder to the type's name. These are the same holder objects that
     * the cache list holds, so the cache entries change too.
     */
    private void adjustFakePlainObjectHolder(ObjectHolder[] items) {
        for (ObjectHolder item : items) {
            item.setStringValue("uniqueName", objectType.getName());
        }
    }

    /**
     * Does nothing unless needsLoad is set. After one full load the flag is cleared, so repeated
     * calls skip the cache. initiallyChecked is passed on to setObjectHolders.
     */
    public void load(Boolean initiallyChecked) {
        if (!needsLoad) {
            return;
        }

        Collection<ObjectHolder> itemsList = ObjectCache.getInstance(module).getObjectsCachedList(objectType);

        // Keeps only holders whose "status" equals "ACTIVE". A holder with a null status is
        // dropped, because equals is called on the literal.
        if (isShowActiveEnabled() && showActive) {
            itemsList = itemsList.stream().filter(it -> "ACTIVE".equals(it.getStringValue("status"))).collect(Collectors.toList());
        }

        ObjectHolder[] items = itemsList.toArray(new ObjectHolder[itemsList.size()]);
        if (isPlain()) {
            adjustFakePlainObjectHolder(items);
            tableObjects.invalidate();
            tableObjects.repaint();
        }

        setObjectHolders(items, initiallyChecked);
        // Filtering runs again after the new rows are set, so the current filter text also applies
        // to them.
        filterTable.filter();
        needsLoad = false;
    }

    /**
     * Each flag is the support check ANDed with the checkbox state, so a hidden checkbox never
     * turns an option on. A forced dry run is supported and selected, so it always gives
     * withSyntaxCheck(true).
     */
    public ProcessingContextIdea getProcessingContext() {
        return new ProcessingContextIdea()
                .withIntactLabels(isKeepLabelsIntactSupported() && checkBoxKeepLabelsIntact.isSelected())
                .withKeepUserGroups(isKeepUserGroupsSupported() && checkBoxKeepUserGroups.isSelected())
                .withIncludeData(isIncludeDataSupported() && checkBoxIncludeData.isSelected())
                .withSyntaxCheck(isDryRunSupported() && checkBoxSyntaxCheck.isSelected())
                .withWithPreferences(canHavePreferences() && checkBoxWithPreferences.isSelected());
    }
}
