/*
 * Declares typed IntelliJ data keys through which UI code publishes a partitions table model, an
 * object type selector, an object panel and the current module, so actions can fetch them from a
 * data context.
 */
package net.galsazo.logic;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.module.Module;

import net.galsazo.logic.idea.ui.AbstractObjectPanel;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;
import net.galsazo.logic.idea.ui.model.SelectableNodesTableModel;

public class PfxDataKeys {

  public static final DataKey<SelectableNodesTableModel> KEY_PARTITIONS_TABLE_MODEL = DataKey.create("PARTITIONS_TABLE_MODEL");
  public static final DataKey<ObjectTypeSelector> KEY_OBJECT_TYPE_SELECTOR = DataKey.create("OBJECT_TYPE_SELECTOR");
  /**
   * The key named FD_TOOLBAR carries an AbstractObjectPanel.
   */
  public static final DataKey<AbstractObjectPanel> KEY_FD_TOOLBAR = DataKey.create("FD_TOOLBAR");
  public static final DataKey<Module> KEY_MODULE = DataKey.create("MODULE");
}
