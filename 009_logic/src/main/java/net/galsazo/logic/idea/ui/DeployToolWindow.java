/*
 * Supplies a per-project deploy tool window whose panels are DeployToolPanel instances, each
 * created for a module through the createToolPanel hook, and exposed as a project service.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeployToolWindow extends ModulePfxToolWindow<DeployToolPanel> {
  public static final String ID = "PfxDeploy";

  public DeployToolWindow(@Nullable Project project) {
    super(project);
    addListeners();
    init();
  }

  @Override
  protected DeployToolPanel createToolPanel(@NotNull Module module) {
    return new DeployToolPanel(module);
  }

  public static DeployToolWindow getInstance(@NotNull Project project) {
    // ServiceManager returns the one instance registered for this project, creating it on first
    // request.
    return ServiceManager.getService(project, DeployToolWindow.class);
  }
}
