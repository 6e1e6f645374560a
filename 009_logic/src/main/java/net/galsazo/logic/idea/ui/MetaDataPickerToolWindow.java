/*
 * Project-level service that gives the module-based tool window base class its MetaDataPickerPanel
 * instances and exposes the partition chosen in a module's panel.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.core.config.Partition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaDataPickerToolWindow extends ModulePfxToolWindow<MetaDataPickerPanel> {

    public MetaDataPickerToolWindow(@Nullable Project project) {
        super(project);
        addListeners();
        init();
    }

    @Override
    protected MetaDataPickerPanel createToolPanel(@NotNull Module module) {
        // Each call builds a fresh panel, which sets up its own toolbar, tree and listeners in its
        // constructor.
        return new MetaDataPickerPanel(module);
    }

    /**
     * The partition chosen in the module's panel; the panel is built first if it does not exist yet.
     */
    public Partition getSelectedPartition(Module module) {
        return getCard(module).getSelectedPartition();
    }

    public static MetaDataPickerToolWindow getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, MetaDataPickerToolWindow.class);
    }

    public static MetaDataPickerToolWindow getInstanceIfCreated(@NotNull Project project) {
        // Unlike getInstance, this does not create the service, so callers get null until it has
        // been created.
        return ServiceManager.getServiceIfCreated(project, MetaDataPickerToolWindow.class);
    }

}
