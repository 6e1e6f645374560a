/*
 * Base for a per-module tool panel: the constructor takes the module's path, its config (loaded if
 * not yet loaded) and the project console, and registers the panel for disposal along with the
 * module.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;

import java.nio.file.Path;

import javax.swing.JPanel;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;

public abstract class ModulePfxToolPanel implements Disposable {

  protected Module module;
  protected Path modulePath;
  protected Config config;
  protected ConsoleToolWindow console;

  protected ModulePfxToolPanel(@NotNull Module module) {
    this.module = module;
    this.modulePath = LogicManagerUtil.getModulePath(module);
    this.config = ConfigFactory.getConfigAndLoadIfNotLoaded(module);
    this.console = ConsoleToolWindow.getInstance(module.getProject());
    Disposer.register(module, this);
  }

  public JPanel getMainPanel() {
    // Subclasses must override this to supply their Swing panel; the base version always throws.
    throw new RuntimeException("Implementing class must override this function");
  }
}
