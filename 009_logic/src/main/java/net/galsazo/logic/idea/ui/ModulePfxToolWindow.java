/*
 * Hosts one tool panel per project module: a combo box of modules sits above a CardLayout, and
 * selecting a module lazily creates that module's panel, caches it by module name and shows the
 * card registered under the same name. Module add, remove and rename events from the project
 * message bus keep the combo box, the name-keyed map and the cards in step. After construction the
 * caller runs init to fill the combo box, addListeners to wire selection and module events, and
 * createToolWindowContent to place the main panel.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.ProjectTopics;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Function;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import net.galsazo.logic.idea.platform.PfxModuleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModulePfxToolWindow<T extends ModulePfxToolPanel> implements ModuleListener, Disposable {
  protected Project project;
  protected JComboBox<Module> comboBoxModules;
  private JPanel panelCards;
  protected JPanel panelMain;
  /**
   * Keyed by module name, so a rename must re-key its entry.
   */
  private Map<String, T> toolPanels;
  private MessageBusConnection busConnection;

  //it is necessary to call init(), addListeners() and createToolWindowContent() after construction
  protected ModulePfxToolWindow(@Nullable Project project) {
    // Runs first because it creates comboBoxModules, which the renderer below is set on.
    setupUi();
    this.toolPanels = new HashMap<>();
    this.project = project;
    comboBoxModules.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list , Object value , int index , boolean isSelected, boolean cellHasFocus) {
        // The combo box holds Module objects, so the renderer shows the module name instead; a
        // null value from an empty selection is passed on as null.
        String name = (value != null)?((Module)value).getName():null;
        return super.getListCellRendererComponent(list , name , index , isSelected , cellHasFocus);
      }
    });
  }

  protected void init() {
    Module[] modules = PfxModuleManager.getSortedModulesList(project);
    DefaultComboBoxModel<Module> model = new DefaultComboBoxModel<>(modules);
    comboBoxModules.setModel(model);
    // No card is built here, because when init runs before addListeners, as required, no action
    // listener exists yet to react to this selection.
    if (comboBoxModules.getItemCount() > 0) {
      comboBoxModules.setSelectedIndex(0);
    }
  }

  @Override
  public void moduleAdded(@NotNull Project project, @NotNull Module module) {
    // New modules are appended at the end of the list, not placed in sorted order.
    comboBoxModules.addItem(module);
  }

  @Override
  public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
    comboBoxModules.removeItem(module);
    // Dropping the cached panel and its card means a later module with the same name gets a fresh
    // panel.
    T toolPanel = toolPanels.remove(module.getName());
    if (toolPanel != null) {
      panelCards.remove(toolPanel.getMainPanel());
    }
  }

  @Override
  public void modulesRenamed(@NotNull Project project, @NotNull List<Module> modules, @NotNull Function<Module, String> oldNameProvider) {
    for (Module module : modules) {
      // Moves the cache entry from the old name to the new one; if no panel was built yet, a null
      // entry is stored, which getCard treats as absent.
      T toolPanel = toolPanels.remove(oldNameProvider.fun(module));
      toolPanels.put(module.getName(), toolPanel);
      if (toolPanel != null) {
        // The card is re-registered under the new name, which the selection listener shows it by.
        panelCards.remove(toolPanel.getMainPanel());
        panelCards.add(toolPanel.getMainPanel(), module.getName());
        if (module == comboBoxModules.getSelectedItem()) {
          ((CardLayout)panelCards.getLayout()).show(panelCards, module.getName());
        }
      }
      comboBoxModules.invalidate();
      comboBoxModules.repaint();
    }
  }

  protected T createToolPanel(@NotNull Module module) {
    throw new RuntimeException("getToolPanel must be overridden in child class to return correct implementing class");
  }

  public void addListeners() {
    // Builds the card on first selection through getCard, then flips the CardLayout to the card
    // named after the module.
    comboBoxModules.addActionListener(e -> {
      Module selected = (Module)comboBoxModules.getSelectedItem();
      // selection is empty after the last module was removed
      if (selected == null) {
        return;
      }
      //Update UI
      getCard(selected);
      CardLayout cl = (CardLayout)panelCards.getLayout();
      cl.show(panelCards, selected.getName());
    });

    //Add Module listener
    busConnection = project.getMessageBus().connect();
    //noinspection deprecation
    busConnection.subscribe(ProjectTopics.MODULES, this);
  }

  public void createToolWindowContent(@NotNull ToolWindow toolWindow) {
    Content content = toolWindow.getContentManager().getFactory().createContent(panelMain, "", true);
    toolWindow.getContentManager().addContent(content);
  }

  public T getCard(Module module) {
    T toolPanel = toolPanels.get(module.getName());
    if (toolPanel == null) {
      // INIT Panel and add to list of panels
      toolPanel = this.createToolPanel(module);
      toolPanels.put(module.getName(), toolPanel);
      panelCards.add(toolPanel.getMainPanel(), module.getName());
      // Registering under this window means disposing the window also disposes each panel it
      // created.
      Disposer.register(this, toolPanel);
    }
    return toolPanel;
  }

  public T getActiveCard() {
    // Assumes a module is selected; an empty combo box yields null here.
    Module module = (Module)comboBoxModules.getSelectedItem();
    return getCard(module);
  }

  public JPanel getPanelMain(){
    return this.panelMain;
  }

  @Override
  public void dispose() {
    // Requires addListeners to have run, since busConnection is created there.
    busConnection.disconnect();
  }

  // UI

  private void setupUi() {
    panelMain = new JPanel();
    // Two rows and one column: the combo box row keeps a fixed height and stretches horizontally,
    // and the card panel below fills and grows in both directions.
    panelMain.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    comboBoxModules = new JComboBox<>();
    panelMain.add(comboBoxModules, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    panelCards = new JPanel();
    panelCards.setLayout(new CardLayout(0, 0));
    panelMain.add(panelCards, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    return panelMain;
  }
}
