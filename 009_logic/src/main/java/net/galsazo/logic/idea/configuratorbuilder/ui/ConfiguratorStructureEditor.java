/*
 * Edits a configurator definition that is stored as JSON in a project file. The file is parsed
 * into a Configuration domain tree, which is shown as ConfiguratorTreeNode wrappers in a
 * ConfiguratorTreeModel. A property panel on the right edits the selected node. Field and checkbox
 * edits write straight into the domain Node through a TreeNodeUpdater, while tree inserts,
 * removals and drag-and-drop moves are copied into the domain Sections by the model subclass,
 * which also rewrites path references. The partition picker selects the MetadataCache; changing
 * partition reloads the file from disk. The constructor must build the UI, resolve the module and
 * load before initialize wires the listeners and fills the fields.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.ConfigurationValidator;
import net.galsazo.logic.idea.configuratorbuilder.domain.ConfiguratorNodeType;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.Section;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.BooleanAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DateAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DecimalAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.IntegerAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StringAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TextSelectingFocusListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TreeNodeUpdater;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.TreeReorderTransferHandler;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.ConfiguratorTreeNode;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.ReorderingTreeModel;
import net.galsazo.logic.idea.configuratorbuilder.ui.renderer.ConfiguratorTreeRenderer;
import net.galsazo.logic.idea.configuratorbuilder.util.ActionToolbarBuilder;
import net.galsazo.logic.idea.configuratorbuilder.util.ConditionPrinter;
import net.galsazo.logic.idea.configuratorbuilder.util.ConfigurationWriter;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.ui.util.TreeUtil;
import net.galsazo.logic.idea.ui.util.ValidationUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Registered as a child of the project, so it is disposed when the project closes.
 */
public class ConfiguratorStructureEditor implements Disposable {

    /**
     * Keys for the outer cardPanel. initialize shows CARD_LOADING while metadata loads in the
     * background and CARD_EDITOR once loading finishes.
     */
    private static final String CARD_EDITOR = "editor";
    private static final String CARD_LOADING = "loading";

    /**
     * Keys for panelProperties: sections get the empty panel, attributes get the tabbed
     * Properties/Price pane.
     */
    private static final String PANEL_EMPTY = "panel_empty";
    private static final String PANEL_PROPERTIES = "panel_properties";

    /**
     * Keys for panelPropertiesType, one for each attribute editor; selectedNodeChanged picks one
     * from the attribute's class.
     */
    private static final String PROPERTIES_PANEL_DYNAMIC_OPTION = "panel_dynamic";
    private static final String PROPERTIES_PANEL_STATIC_OPTION = "panel_static";
    private static final String PROPERTIES_PANEL_VALUE = "panel_value";

    /**
     * Loaded once per class and shared by every editor instance.
     */
    private static final Icon ICON_VALIDATOR = IconLoader.getIcon("/icons/configurator/validator.svg");
    private static final Icon ICON_PRICE = IconLoader.getIcon("/icons/configurator/money.svg");

    /**
     * JSON source; it is read on every reload and overwritten on save.
     */
    private final VirtualFile configurationFile;
    private final Project project;
    /**
     * Kept in a field so that dispose can remove the same listener instance it added.
     */
    private final ActionListener partitionChangedListener;
    /**
     * Resolved once in the constructor; the constructor throws if none is found, so it is non-null
     * afterwards.
     */
    private final com.intellij.openapi.module.Module module;
    private Tree tree;
    private JTextField textFieldUniqueName;
    private JTextField textFieldLabel;
    private JCheckBox checkBoxShowIfEmpty;
    private JButton buttonSave;
    private JButton buttonReset;
    private JPanel panelWithTree;
    private JCheckBox checkBoxRequired;
    private JPanel panelProperties;
    private JLabel labelDisplayIf;
    private JButton buttonEditDisplayIf;
    private JScrollPane scrollPane;
    private JPanel mainPanel;
    private PfxInstancePanel pfxPartitionPicker;
    private JTabbedPane tabbedPane;
    private JPanel panelPropertiesType;
    private ActionToolbar toolbar;
    private DynamicLookupPropertiesEditor dynamicOptionsEditor;
    private StaticOptionPropertiesEditor staticOptionsEditor;
    private FieldValueEditor fieldValueEditor;
    private PriceStrategyEditor priceStrategyEditor;
    private JButton buttonValidate;
    private JPanel cardPanel;
    /**
     * Replaced whenever the partition changes; the dynamic and static option editors are
     * re-initialized with the new instance.
     */
    private MetadataCache metadataCache;
    /**
     * Replaced by a fresh model on every successful reload, so it must not be cached elsewhere.
     */
    private ConfiguratorTreeModel treeModel;
    /**
     * Domain root; it is reassigned only when a file read succeeds, so a failed reload keeps the
     * previous configuration.
     */
    private Configuration configuration;
    /**
     * Pushes edits made in the property fields into the Node of the current tree selection.
     */
    private TreeNodeUpdater<Node> treeUpdater;

    //-----------------------------------------------------------------------------------------
    public ConfiguratorStructureEditor(@NotNull Project project, @NotNull VirtualFile configurationFile) {
        // The constructor must run in this order: UI components first, then metadata and
        // configuration, then listeners.
        this.project = project;
        this.configurationFile = configurationFile;
        // Creates every Swing component; each later line depends on pfxPartitionPicker, tabbedPane
        // or the editors that it creates.
        $$$setupUI$$$();

        // Ties this editor to the project lifetime, so dispose runs when the project closes.
        Disposer.register(project, this);

        // set partition
        module = LogicManagerUtil.getModuleForFile(project, configurationFile);
        // Without a module there is no config or metadata source, so the editor cannot open.
        if (module == null) {
            throw new RuntimeException("Cannot open editor, module cannot be found for the file");
        }
        // The picker offers partitions from the module's config, which is loaded on demand here.
        pfxPartitionPicker.setConfig(ConfigFactory.getConfigAndLoadIfNotLoaded(module));
        // Each partition change swaps the metadata cache and reloads the file, dropping any
        // unsaved edits.
        partitionChangedListener = e -> updateMetadataAndReload();
        pfxPartitionPicker.addActionListener(partitionChangedListener);

        // load metadata
        updateMetadataAndReload();

        // set tab icons
        tabbedPane.setIconAt(1, ICON_PRICE);
        // The HTML table width gives both tab titles the same 90-pixel width, whatever their text
        // length.
        tabbedPane.setTitleAt(0, "<html><body><table width='90'>Properties</table></body></html>");
        tabbedPane.setTitleAt(1, "<html><body><table width='90'>Price</table></body></html>");

        // Runs after the first reload, so the tree already has a model and a selected root when
        // selectedNodeChanged fills the fields.
        initialize();
    }

    //-----------------------------------------------------------------------------------------
    public void reloadConfigurationFromFile() {
        // The selection is taken before the model is replaced, so it can be found again by path in
        // the new tree.
        ConfiguratorTreeNode lastSelection = (ConfiguratorTreeNode) tree.getLastSelectedPathComponent();

        // Stays null when reading fails; the null check below uses it to keep the old
        // configuration and tree model.
        Configuration tmpConfiguration = null;
        try {
            String configuratorJson = VfsUtil.loadText(configurationFile);
            // An empty file starts a fresh configuration with unique name "configuration" and
            // label "New Configuration" instead of failing to parse.
            if (StringUtil.isEmpty(configuratorJson)) {
                tmpConfiguration = new Configuration("configuration");
                tmpConfiguration.setLabel("New Configuration");
            }
            else {
                // Only IOException is caught below; anything else thrown while parsing propagates
                // to the caller.
                tmpConfiguration = ConfigurationWriter.fromJson(configuratorJson);
            }
            configuration = tmpConfiguration;
        }
        catch (IOException e) {
            // The error text is cut to its first 500 characters, so a 1200-character message shows
            // as 500 and a 40-character message shows in full.
            Messages.showMessageDialog(mainPanel,
                    "The configuration file seems corrupt and cannot be loaded. " +
                            "Error message: " + e.getMessage().substring(0, Math.min(500, e.getMessage().length())),
                    "Configuration File Corrupt",
                    AllIcons.General.Error);
        }
        // On failure the method returns early, so the previous configuration and tree stay on
        // screen.
        if (tmpConfiguration == null) {
            return;
        }

        // Every reload builds new tree nodes, so tree nodes from before the reload cannot be
        // compared by identity.
        ConfiguratorTreeNode root = new ConfiguratorTreeNode(configuration);
        treeModel = new ConfiguratorTreeModel(root);
        tree.setModel(treeModel);

        // Expands the new tree from the root, because reloading with a fresh model collapses the
        // tree.
        TreeUtil.setTreeExpandedState(tree, root, true);
        // The earlier selection is found again by comparing path strings, because the nodes are
        // new objects. If no node has that path, for example because it was renamed or removed on
        // disk, nothing is selected. If several nodes match, findAny may return any of them.
        if (lastSelection != null) {
            String lastSelectedNodePath = lastSelection.getNode().getPath();

            TreeUtil.getNodesDepthFirst(root)
                    .stream()
                    .filter(n -> ((ConfiguratorTreeNode) n).getNode().getPath().equals(lastSelectedNodePath))
                    .findAny()
                    .ifPresent(foundNode -> TreeUtil.selectNode(tree, foundNode));
        }
        else {
            // With no earlier selection the root is selected, so the property panel shows the
            // configuration itself.
            TreeUtil.selectNode(tree, root);
        }
    }

    //-----------------------------------------------------------------------------------------
    public JComponent getComponent() {
        // Same panel as $$$getRootComponent$$$ returns.
        return mainPanel;
    }

    //-----------------------------------------------------------------------------------------
    public String getName() {
        // Falls back to "N/A" until a configuration has loaded.
        return configuration != null ? configuration.getLabel() : "N/A";
    }

    //-----------------------------------------------------------------------------------------
    @Override
    public void dispose() {
        // Detaches from the picker so that later partition changes no longer reload this editor.
        pfxPartitionPicker.removeActionListener(partitionChangedListener);
        Disposer.dispose(this);
        // The four child editors are Disposables owned by this editor and are disposed along with
        // it.
        Disposer.dispose(dynamicOptionsEditor);
        Disposer.dispose(staticOptionsEditor);
        Disposer.dispose(fieldValueEditor);
        Disposer.dispose(priceStrategyEditor);
    }

    //-----------------------------------------------------------------------------------------
    private void initialize() {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, CARD_LOADING);
        // Metadata is loaded on a pooled thread so the UI stays responsive. The switch back to the
        // editor card goes through invokeLater because Swing components must only be changed on
        // the event dispatch thread.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            MetadataHelper.loadAllData(metadataCache);
            SwingUtilities.invokeLater(() -> ((CardLayout) cardPanel.getLayout()).show(cardPanel, CARD_EDITOR));
        });

        // Moves 16 pixels per scroll step instead of the default single pixel.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Must be created before initFields, which registers its field updaters on it.
        treeUpdater = new TreeNodeUpdater<>(tree);
        // Unlike updateMetadataAndReload, this also initializes priceStrategyEditor with the
        // metadata cache.
        dynamicOptionsEditor.initialize(metadataCache);
        staticOptionsEditor.initialize(metadataCache);
        priceStrategyEditor.initialize(metadataCache);

        // initialize all listeners
        initTree();
        // initTree runs first because the toolbar it creates is used as the anchor for the
        // add-node popup.
        initButtons();
        initFields();

        // Installed after all components exist, so focus traversal covers the full layout.
        installFocusPolicy();

        // The reload selected a node before the selection listener was installed, so the fields
        // are filled here by an explicit call.
        selectedNodeChanged();
    }

    //-----------------------------------------------------------------------------------------
    private void updateMetadataAndReload() {
        // Gets the cache for the partition now chosen in the picker; the option editors are
        // re-initialized so their lookups use it.
        metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(pfxPartitionPicker.getPartition());
        dynamicOptionsEditor.initialize(metadataCache);
        staticOptionsEditor.initialize(metadataCache);

        // Reloads from disk, so any unsaved edits are lost whenever the partition changes.
        reloadConfigurationFromFile();
    }

    //-----------------------------------------------------------------------------------------
    private void showInfo(String title, String message) {
        // Writes the message to the console tool window and shows it in the status bar.
        ConsoleToolWindow.getInstance(project).info(title, message);
        WindowManager.getInstance().getStatusBar(project).setInfo(message);
    }

    //-----------------------------------------------------------------------------------------
    private void showError(String title, String message) {
        // The status bar shows both title and message; the console records the message as an
        // error.
        ConsoleToolWindow.getInstance(project).error(title, message);
        WindowManager.getInstance().getStatusBar(project).setInfo(title, message);
    }

    //-----------------------------------------------------------------------------------------
    private void showError(String title, Throwable error) {
        // The console receives the full Throwable, while the status bar shows only the title.
        ConsoleToolWindow.getInstance(project).error(title, error);
        WindowManager.getInstance().getStatusBar(project).setInfo(title);
    }

    //-----------------------------------------------------------------------------------------
    private void writeConfigurationToFile() {
        try {
            // JSON is serialized before the write action so that only the file update runs under
            // the write lock.
            String json = ConfigurationWriter.toJsonPretty(configuration);
            // VFS changes must run inside a write action; an IOException from saveText is rethrown
            // by run and reported by the catch below.
            WriteAction.run(() ->
                    VfsUtil.saveText(configurationFile, json));
            showInfo("Save Successful", "Configuration successfully saved");
        }
        catch (IOException e) {
            showError("Could not save configuration", e);
        }
    }

    //-----------------------------------------------------------------------------------------
    private void updateLabelDisplayIf() {
        // With no selection the condition stays null and is printed with the "Always" default.
        Node selectedNode = getSelectedNode();
        Condition condition = null;
        if (selectedNode != null) {
            condition = selectedNode.getDisplayIf();
        }

        // The label gets the verbose wording and the tooltip gets the short form of the same
        // condition.
        ConditionPrinter printer = ConditionPrinter.getInstance(metadataCache, configuration, null);
        labelDisplayIf.setText(printer.toStringVerbose(condition, "Always"));
        labelDisplayIf.setToolTipText(printer.toString(condition, "Always"));
    }

    //-----------------------------------------------------------------------------------------
    private void initButtons() {
        buttonValidate.setIcon(ICON_VALIDATOR);
        // Pressing Validate reports the outcome to the user; saving calls the same method with
        // messages turned off.
        buttonValidate.addActionListener(action -> validateConfiguration(true));

        buttonSave.setIcon(AllIcons.Actions.Menu_saveall);
        buttonSave.addActionListener(action -> saveClicked());

        buttonReset.setIcon(AllIcons.Actions.Refresh);
        buttonReset.addActionListener(action -> {
            // Only an explicit OK reloads from disk; cancelling or closing the dialog keeps the
            // in-memory edits.
            int result = Messages.showConfirmationDialog(mainPanel,
                    "Are you sure? All changes will be lost and the configurator will be reloaded from disk",
                    "Reset Configuration",
                    "Yes, reload",
                    "No, cancel");
            if (result == Messages.OK) {
                reloadConfigurationFromFile();
            }
        });

        // The button is disabled when nothing is selected (see selectedNodeChanged), and the
        // assert relies on that.
        buttonEditDisplayIf.addActionListener(e -> {
            Node selectedNode = getSelectedNode();
            assert selectedNode != null;
            LookupFilterDialog dialog = new LookupFilterDialog("Edit 'Display If' Condition",
                    selectedNode.getDisplayIf(),
                    configuration,
                    metadataCache,
                    getSelectedNode());
            // The condition is replaced and the label refreshed only when the dialog is confirmed.
            if (dialog.showAndGet()) {
                Condition newCondition = dialog.getCondition();
                selectedNode.setDisplayIf(newCondition);
                updateLabelDisplayIf();
            }
        });
    }

    //-----------------------------------------------------------------------------------------
    private boolean validateConfiguration(boolean showMessage) {
        // Clears the error marks from every tree node first, so nodes that are now valid lose
        // their old marks.
        List<TreeNode> allTreeNodes = TreeUtil.getNodesDepthFirst((TreeNode) treeModel.getRoot());
        allTreeNodes.forEach(n -> ((ConfiguratorTreeNode) n).setError(null));

        // The validator works on the domain configuration; each error is then mapped back to its
        // tree node.
        ConfigurationValidator.ValidationReport report = ConfigurationValidator.validate(configuration, metadataCache);
        // Returns true when the report has errors and false when it is clean, so callers read the
        // result as "has errors".
        if (report.hasErrors()) {
            List<ConfigurationValidator.ValidationError> errors = report.getErrors();
            for (ConfigurationValidator.ValidationError error : errors) {
                // Tree nodes are found by identity with the error's Node; an error whose node is
                // not in the tree marks nothing but still counts.
                ConfiguratorTreeNode treeNode = findTreeNode((ConfiguratorTreeNode) treeModel.getRoot(), error.getNode());
                if (treeNode != null) {
                    treeNode.setError(error.getMessage());

                    // expand parent containing the invalid node
                    TreeUtil.setTreeExpandedState(tree, (ConfiguratorTreeNode) treeNode.getParent(), true);
                }
                if (showMessage) {
                    showError("Validation Failed", "Configuration has errors");
                }
            }
            return true;
        }

        if (showMessage) {
            showInfo("Validation Passed", "Configuration is valid");
        }
        return false;
    }

    //-----------------------------------------------------------------------------------------
    private void saveClicked() {
        // Validates silently first, so the user only sees a dialog when errors exist and must
        // choose to save anyway.
        boolean isError = validateConfiguration(false);
        if (isError) {
            int result = Messages.showOkCancelDialog(mainPanel,
                    "Your Configuration has errors. Do you want to save it anyway?",
                    "Configuration Has Errors",
                    "Save Anyway",
                    "Cancel",
                    AllIcons.General.ErrorDialog);
            // Only OK writes the file; Cancel leaves the file unchanged and keeps the edits in
            // memory.
            if (result == Messages.OK) {
                writeConfigurationToFile();
            }
        }
        else {
            writeConfigurationToFile();
        }
    }

    //-----------------------------------------------------------------------------------------
    private ConfiguratorTreeNode findTreeNode(ConfiguratorTreeNode root, Node node) {
        // Depth-first search that compares Node identity with ==, not equals, and returns the
        // first match or null. Recursion depth equals tree depth.
        if (root.getNode() == node) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            ConfiguratorTreeNode child = (ConfiguratorTreeNode) root.getChildAt(i);
            ConfiguratorTreeNode found = findTreeNode(child, node);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    //-----------------------------------------------------------------------------------------
    private void initFields() {
        // A single listener instance is shared by both text fields; it selects their text when
        // they gain focus.
        TextSelectingFocusListener selectingListener = new TextSelectingFocusListener();
        textFieldUniqueName.addFocusListener(selectingListener);
        textFieldLabel.addFocusListener(selectingListener);

        // The old path is captured before the rename, so every reference in the configuration that
        // points at the renamed node is moved to its new path. The checkbox updaters cast with
        // asSection and asAttribute; they rely on selectedNodeChanged enabling Show If Empty only
        // for sections and Required only for attributes.
        treeUpdater.addTextFieldUpdater(textFieldUniqueName, (node, text) -> {
            String oldPathToNode = node.getPath();
            node.setUniqueName(text);
            configuration.replaceReferences(oldPathToNode, node.getPath());
        })
                .addTextFieldUpdater(textFieldLabel, Node::setLabel)
                .addButtonUpdater(checkBoxShowIfEmpty, (node, selected) -> node.asSection().setShowIfEmpty(selected))
                .addButtonUpdater(checkBoxRequired, (node, selected) -> node.asAttribute().setRequired(selected));

        // The validator is tied to this editor's lifetime because this is passed as its Disposable
        // parent.
        new ComponentValidator(this)
                .withValidator(() -> {
                    // Field-name syntax is checked first; when it fails, uniqueness is not
                    // checked.
                    ValidationInfo fieldNameValidation = ValidationUtil.validateLogicField(textFieldUniqueName);
                    if (fieldNameValidation != null) {
                        return fieldNameValidation;
                    }

                    Node selectedNode = getSelectedNode();
                    assert selectedNode != null;
                    Section parent = selectedNode.getParent();
                    // The root has no parent section, and an unchanged name cannot clash with
                    // itself, so both cases pass.
                    if (parent == null || selectedNode.getUniqueName().equals(textFieldUniqueName.getText())) {
                        return null;
                    }
                    // A name clash is an error only among siblings of the same section; the same
                    // name in another section is allowed.
                    return parent.containsUniqueName(textFieldUniqueName.getText()) ?
                            new ValidationInfo("The name already exists in this section", textFieldUniqueName) : null;
                })
                .installOn(textFieldUniqueName);
        // An InputVerifier that returns false stops focus from leaving the field, so an invalid
        // name cannot be left by tabbing away.
        textFieldUniqueName.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                Optional<ComponentValidator> validator = ComponentValidator.getInstance(textFieldUniqueName);
                validator.ifPresent(ComponentValidator::revalidate);
                // Verification passes when no validator is installed or when revalidation produced
                // no ValidationInfo.
                return validator.map(ComponentValidator::getValidationInfo).isEmpty();
            }
        });
    }

    //-----------------------------------------------------------------------------------------
    private void initTree() {
        // With single selection, getLastSelectedPathComponent is the only selection, and every
        // helper below relies on that.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(e -> selectedNodeChanged());
        tree.setCellRenderer(new ConfiguratorTreeRenderer());

        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Right-click first selects the row nearest the pointer, so the new node goes
                    // in relative to that row.
                    int row = tree.getClosestRowForLocation(e.getX(), e.getY());
                    tree.setSelectionRow(row);
                    showAddAttributeMenu(true); // include 'Section'
                }
            }
        });

        // Drag-and-drop reordering goes through the transfer handler. ON_OR_INSERT allows dropping
        // both onto a node and between nodes, and the model's onDragDropFinished handles the
        // result.
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(new TreeReorderTransferHandler());

        // The toolbar has a direct New Section action, a New Node action that opens the type
        // chooser, and a Remove action; each one is enabled by its own update method.
        toolbar = ActionToolbarBuilder.getInstance("configuratorDesigner.structureEditor")
                .addAction("newSection", new AddAttributeAction(ConfiguratorNodeType.SECTION))
                .addAction("newAttribute", new AddAttributeAction())
                .setIcon(AllIcons.General.Add)
                .addAction("removeNode", new RemoveNodeAction())
                .create(getClass().getSimpleName(), this);
        // The toolbar is placed vertically along the east side of the tree panel.
        ActionToolbarBuilder.installVertically(toolbar, panelWithTree, BorderLayout.EAST);
    }

    //-----------------------------------------------------------------------------------------
    private void installFocusPolicy() {
        // set traversal order policy
        mainPanel.setFocusCycleRoot(true);
        // As a focus cycle root using LayoutFocusTraversalPolicy, the panel moves Tab focus in
        // visual order and keeps it inside the panel.
        mainPanel.setFocusTraversalPolicyProvider(true);
        mainPanel.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    }

    //-----------------------------------------------------------------------------------------
    private ConfiguratorTreeNode getSelectedTreeNode() {
        // The tree holds only ConfiguratorTreeNode instances, so the cast holds; the result is
        // null when nothing is selected.
        return (ConfiguratorTreeNode) tree.getLastSelectedPathComponent();
    }

    //-----------------------------------------------------------------------------------------
    private Node getSelectedNode() {
        // Returns the domain Node behind the selection, or null when nothing is selected.
        ConfiguratorTreeNode selectedTreeNode = getSelectedTreeNode();
        if (selectedTreeNode != null) {
            return selectedTreeNode.getNode();
        }

        return null;
    }

    //-----------------------------------------------------------------------------------------
    private void addNodeUnderSelectedNode(Node newNode) {
        // Callers run only when the add actions are enabled, and those need a selection.
        ConfiguratorTreeNode selectedTreeNode = getSelectedTreeNode();
        assert selectedTreeNode != null;

        // A selected section receives the new node as a child; a selected attribute has the node
        // added to its own parent section instead. Example: selecting attribute A inside section S
        // puts the new node into S.
        ConfiguratorTreeNode parentNode = selectedTreeNode.getNode().isSection() ?
                selectedTreeNode :
                (ConfiguratorTreeNode) selectedTreeNode.getParent();
        // Called before insertion, so the name is checked against the siblings the new node will
        // join.
        ConfigurationValidator.ensureUniqueNameWithinParent(newNode, parentNode.getNode().asSection());

        ConfiguratorTreeNode newTreeNode = new ConfiguratorTreeNode(newNode);
        // Inserting through the model triggers onNodeInserted, which adds the domain node to its
        // Section and rewrites references.
        treeModel.insertNodeInto(newTreeNode, parentNode);
        // Selecting the new node fills the property panel with its fields, ready for editing.
        selectNodeInTree(newTreeNode);
    }

    //-----------------------------------------------------------------------------------------
    private void selectNodeInTree(ConfiguratorTreeNode node) {
        // getPathToRoot gives the array of ancestors that TreePath needs.
        tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(node)));
    }

    //-----------------------------------------------------------------------------------------
    private void removeNode() {
        // Enabled only for a selected node other than the root, so both the selection and its
        // parent are non-null here.
        ConfiguratorTreeNode selectedTreeNode = getSelectedTreeNode();
        ConfiguratorTreeNode parentTreeNode = (ConfiguratorTreeNode) selectedTreeNode.getParent();
        // The index is taken before removal, because it is used afterwards to choose the next
        // selection.
        int index = parentTreeNode.getIndex(selectedTreeNode);
        treeModel.removeNodeFromParent(selectedTreeNode);
        // Clamps the index to the last remaining child. Example with children [a, b, c]: removing
        // c (index 2) gives min(2, 1) = 1, so b is selected. Removing b (index 1) gives 1, so c is
        // selected. Removing a (index 0) fails index > 0, so the parent is selected.
        index = Math.min(index, parentTreeNode.getChildCount() - 1);
        if (index > 0 && parentTreeNode.getChildCount() > 0) {
            TreeUtil.selectNode(tree, parentTreeNode.getChildAt(index));
        }
        else {
            TreeUtil.selectNode(tree, parentTreeNode);
        }
    }

    //-----------------------------------------------------------------------------------------
    private boolean isAddActionEnabled() {
        // Adding only needs a selection, because the target section is derived from it.
        Node node = getSelectedNode();
        return node != null;
    }

    //-----------------------------------------------------------------------------------------
    private boolean isRemoveActionEnabled() {
        // The root Configuration can never be removed.
        Node node = getSelectedNode();
        return node != null && !(node instanceof Configuration);
    }

    //-----------------------------------------------------------------------------------------
    private void disable(JComponent component) {
        // Clears the component's value by type and then disables it. JCheckBox derives from
        // JToggleButton, not JButton, so the JButton branch does not change checkboxes.
        if (component instanceof JTextField) {
            ((JTextField) component).setText(null);
        }
        if (component instanceof JButton) {
            ((JButton) component).setSelected(false);
        }
        if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedIndex(-1);
        }
        component.setEnabled(false);
    }

    //-----------------------------------------------------------------------------------------
    private void selectedNodeChanged() {
        // With no selection every editable control is cleared and disabled, and the property card
        // stays as it was.
        Node selectedNode = getSelectedNode();
        if (selectedNode == null) {
            disable(textFieldUniqueName);
            disable(textFieldLabel);
            disable(checkBoxRequired);
            disable(checkBoxShowIfEmpty);
            disable(buttonEditDisplayIf);
            return;
        }

        // Refreshed on every selection change, because each node has its own condition.
        updateLabelDisplayIf();
        textFieldUniqueName.setText(selectedNode.getUniqueName());
        textFieldUniqueName.setEnabled(true);
        textFieldLabel.setText(selectedNode.getLabel());
        textFieldLabel.setEnabled(true);
        // The root Configuration cannot have a Display If condition.
        buttonEditDisplayIf.setEnabled(!(selectedNode instanceof Configuration));

        // Sections use Show If Empty, except the root, and never Required; they show the empty
        // properties card.
        if (selectedNode.isSection()) {
            Section selectedSection = selectedNode.asSection();
            checkBoxShowIfEmpty.setSelected(selectedSection.isShowIfEmpty());
            checkBoxShowIfEmpty.setEnabled(!(selectedNode instanceof Configuration));
            checkBoxRequired.setSelected(false);
            checkBoxRequired.setEnabled(false);
            switchPropertiesCard(PANEL_EMPTY);
        }
        else {
            // Attributes show the Properties and Price tabs. Required is editable and Show If
            // Empty does not apply.
            switchPropertiesCard(PANEL_PROPERTIES);
            Attribute attribute = selectedNode.asAttribute();
            checkBoxShowIfEmpty.setSelected(false);
            checkBoxShowIfEmpty.setEnabled(false);
            checkBoxRequired.setSelected(attribute.isRequired());
            checkBoxRequired.setEnabled(true);

            // An attribute with no lookup gets a product lookup stored on it first, so the editor
            // always receives a lookup.
            if (attribute instanceof DynamicOptionsAttribute) {
                AttributeLookup lookup = ((DynamicOptionsAttribute) attribute).getLookup();
                if (lookup == null) {
                    lookup = AttributeLookup.product();
                    ((DynamicOptionsAttribute) attribute).setLookup(lookup);
                }
                dynamicOptionsEditor.setAttribute((DynamicOptionsAttribute) attribute, configuration);
                // Old listeners are removed before a new one is added, so listeners from earlier
                // selections do not pile up or update an attribute that is no longer selected.
                dynamicOptionsEditor.removeAllListeners();
                // When the lookup changes, the price editor is given the attribute again so it
                // picks up the new lookup.
                dynamicOptionsEditor.addAttributeLookupChangedListener(new AttributeLookupEditorSupport.AttributeLookupChangedListener() {
                    @Override
                    public void attributeLookupChanged(AttributeLookup lookup) {
                        priceStrategyEditor.setAttribute(attribute, configuration);
                    }
                });
                // Chooses which attribute editor is visible inside the Properties tab.
                switchPropertiesTypeCard(PROPERTIES_PANEL_DYNAMIC_OPTION);
            }
            else if (attribute instanceof StaticOptionsAttribute) {
                staticOptionsEditor.setAttribute(
                        (StaticOptionsAttribute) attribute,
                        configuration);
                switchPropertiesTypeCard(PROPERTIES_PANEL_STATIC_OPTION);
            }
            else {
                // Every attribute that does not use options (text, decimal, integer, date,
                // checkbox) goes through the plain value editor.
                fieldValueEditor.setAttribute(attribute);
                switchPropertiesTypeCard(PROPERTIES_PANEL_VALUE);
            }
            // The price editor is updated for every attribute type, after the type-specific
            // editor.
            priceStrategyEditor.setAttribute(attribute, configuration);
        }
    }

    //-----------------------------------------------------------------------------------------
    private void switchPropertiesCard(String cardName) {
        ((CardLayout) panelProperties.getLayout()).show(panelProperties, cardName);
    }

    //-----------------------------------------------------------------------------------------
    private void switchPropertiesTypeCard(String cardName) {
        ((CardLayout) panelPropertiesType.getLayout()).show(panelPropertiesType, cardName);
    }

    //-----------------------------------------------------------------------------------------
    private void addNewNode(ConfiguratorNodeType nodeType) {
        // Maps each node type to a new domain node with a default unique name; any type not listed
        // throws IllegalStateException.
        Node node;
        switch (nodeType) {
            case SECTION:
                node = new Section("newSection");
                break;
            case DYNAMIC_OPTIONS:
                node = new DynamicOptionsAttribute("newDynamicLookUp");
                break;
            case STATIC_OPTIONS:
                node = new StaticOptionsAttribute("newStaticLookUp");
                break;
            case TEXT:
                node = new StringAttribute("newTextField");
                break;
            case DECIMAL:
                node = new DecimalAttribute("newDecimalField");
                break;
            case INTEGER:
                node = new IntegerAttribute("newIntegerField");
                break;
            case DATE:
                node = new DateAttribute("newDateField");
                break;
            case CHECKBOX:
                node = new BooleanAttribute("newCheckBox");
                break;
            default:
                throw new IllegalStateException("Unsupported node type: " + nodeType);
        }
        // The label comes from the type description, so a DATE node's label is "New " followed by
        // that type's description.
        node.setLabel("New " + nodeType.getDescription());

        // Placement, name uniqueness checks and selection of the new node all happen in
        // addNodeUnderSelectedNode.
        addNodeUnderSelectedNode(node);
    }

    //-----------------------------------------------------------------------------------------
    private void showAddAttributeMenu(boolean displaySection) {
        // Section is listed first when requested, then every type whose node class is an Attribute
        // subclass, in enum order.
        List<ConfiguratorNodeType> options = new ArrayList<>();
        if (displaySection) {
            options.add(ConfiguratorNodeType.SECTION);
        }
        for (ConfiguratorNodeType nodeType : ConfiguratorNodeType.values()) {
            if (Attribute.class.isAssignableFrom(nodeType.getNodeClass())) {
                options.add(nodeType);
            }
        }

        // The popup lists node types by description and icon and opens at the current pointer
        // location, with the toolbar component as owner.
        JBPopupFactory.getInstance().createPopupChooserBuilder(options)
                .setRenderer(new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList<?> list,
                                                                  Object value,
                                                                  int index,
                                                                  boolean isSelected,
                                                                  boolean cellHasFocus) {
                        // Passing the description as the value makes the default renderer show
                        // that text instead of the enum's toString.
                        super.getListCellRendererComponent(list,
                                ((ConfiguratorNodeType) value).getDescription(),
                                index,
                                isSelected,
                                cellHasFocus);
                        setIcon(ConfiguratorTreeRenderer.getIcon((ConfiguratorNodeType) value));

                        return this;
                    }
                })
                .setItemChosenCallback((chosen) -> {
                    // Focus moves to the label field through invokeLater, so it is requested after
                    // the popup has closed.
                    addNewNode(chosen);
                    SwingUtilities.invokeLater(() -> textFieldLabel.requestFocus());
                })
                .createPopup()
                .showInScreenCoordinates(toolbar.getComponent(), MouseInfo.getPointerInfo().getLocation());

    }

    /**
     * A null node type means "let the user choose": the action opens the chooser without Section.
     * A set type creates that node directly.
     */
    private class AddAttributeAction extends AnAction {

        private final ConfiguratorNodeType nodeType;

        //-----------------------------------------------------------------------------------------
        private AddAttributeAction() {
            // A null type selects the generic "New Node" text and the Add icon in the constructor
            // below.
            this(null);
        }

        //-----------------------------------------------------------------------------------------
        private AddAttributeAction(ConfiguratorNodeType nodeType) {
            this.nodeType = nodeType;

            // Text and icon come from the node type when one is set.
            getTemplatePresentation().setText(nodeType != null ? "New " + nodeType.getDescription() : "New Node");
            getTemplatePresentation().setIcon(nodeType != null ? nodeType.getIcon() : AllIcons.General.Add);
        }

        //-----------------------------------------------------------------------------------------
        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // After a direct add, focus goes to the label field after the current event, ready for
            // naming.
            if (nodeType != null) {
                addNewNode(nodeType);
                SwingUtilities.invokeLater(() -> textFieldLabel.requestFocus());
            }
            else {
                showAddAttributeMenu(false);
            }
        }

        //-----------------------------------------------------------------------------------------
        @Override
        public void update(@NotNull AnActionEvent e) {
            // The IDE calls update repeatedly to refresh the toolbar, so enablement follows the
            // current selection.
            super.update(e);
            e.getPresentation().setEnabled(isAddActionEnabled());
        }
    }

    //-----------------------------------------------------------------------------------------
    private class RemoveNodeAction extends AnAction {

        public RemoveNodeAction() {
            getTemplatePresentation().setIcon(AllIcons.General.Remove);
            getTemplatePresentation().setText("Remove Node");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // The action is enabled only with a non-root selection, so the assert holds when the
            // action is run.
            Node nodeToRemove = getSelectedNode();
            assert nodeToRemove != null;
            // Looks for other parts of the configuration that refer to this node by path; if any
            // exist, the user sees them and must confirm.
            List<Section.NodeReferenceInfo> references = configuration.findReferences(nodeToRemove.getPath());
            if (!references.isEmpty()) {
                RemoveNodeConfirmationForm dialog = new RemoveNodeConfirmationForm(references, metadataCache, configuration);
                int result = dialog.showAsDialog(mainPanel,
                        "Removing Node Not Safe",
                        "Yes, Remove Anyway",
                        "Cancel");
                // Only OK removes the node; otherwise the tree and configuration are unchanged.
                if (result == Messages.OK) {
                    removeNode();
                }
            }
            else {
                // With no references the node is removed without asking.
                removeNode();
            }
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            super.update(e);
            // Disabled when nothing is selected or when the root Configuration is selected.
            e.getPresentation().setEnabled(isRemoveActionEnabled());
        }
    }

    //-----------------------------------------------------------------------------------------
    private class ConfiguratorTreeModel extends ReorderingTreeModel {

        //-----------------------------------------------------------------------------------------
        public ConfiguratorTreeModel(TreeNode root) {
            // The root is the ConfiguratorTreeNode that wraps the Configuration; the hooks below
            // keep the domain Sections in step with changes to the tree.
            super(root);
        }

        //-----------------------------------------------------------------------------------------
        @Override
        protected void onNodeInserted(MutableTreeNode insertedNode, MutableTreeNode parent, int index) {
            // Each tree insertion is copied into the domain Section at the same index.
            addNode(insertedNode, parent, index);
        }

        //-----------------------------------------------------------------------------------------
        @Override
        protected void onNodeRemoved(MutableTreeNode removedNode) {
            // Detaches the domain node from its parent Section, so it no longer appears in the
            // saved configuration.
            Node childNode = ((ConfiguratorTreeNode) removedNode).getNode();
            childNode.removeFromParent();
        }

        //-----------------------------------------------------------------------------------------
        @Override
        protected void onDragDropFinished(MutableTreeNode droppedNode, MutableTreeNode newParent, MutableTreeNode oldParent, int index) {
            // new parent
            Section parentSection = (Section) ((ConfiguratorTreeNode) newParent).getNode();
            // The node's path is captured before the move, so references can be rewritten from the
            // old path to the new one.
            Node insertedNode = ((ConfiguratorTreeNode) droppedNode).getNode();
            String oldPath = insertedNode.getPath();

            // The tree node is detached and reinserted with its index clamped to the child count.
            // Example: dropping at index 5 into a parent with 3 children inserts at position 3.
            removeNodeFromParent(droppedNode);
            insertNodeInto(droppedNode, newParent, Math.min(index, newParent.getChildCount()));
            // The domain node is added at the unclamped drop index.
            parentSection.addNode(insertedNode, index);

            Section rootSection = parentSection.getRoot();
            // References are rewritten through the root section, so conditions anywhere in the
            // configuration follow the moved node.
            rootSection.replaceReferences(oldPath, insertedNode.getPath());

            // A dropped section is expanded so its children stay visible after the move.
            if (insertedNode.isSection()) {
                TreeUtil.setTreeExpandedState(tree, (ConfiguratorTreeNode) droppedNode, true);
            }
        }

        //-----------------------------------------------------------------------------------------
        private void addNode(MutableTreeNode node, MutableTreeNode newParent, int index) {
            // new parent
            Section parentSection = (Section) ((ConfiguratorTreeNode) newParent).getNode();
            Node insertedNode = ((ConfiguratorTreeNode) node).getNode();
            // For a brand-new node this is its path before it had a parent; afterwards the node's
            // path includes its new section.
            String oldPath = insertedNode.getPath();

            // The new parent must be a Section; the cast fails for any other node, so attributes
            // cannot hold children.
            parentSection.addNode(insertedNode, index);

            Section rootSection = parentSection.getRoot();
            // References are rewritten from the path before insertion to the path after it, across
            // the whole configuration.
            rootSection.replaceReferences(oldPath, insertedNode.getPath());
        }
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Builds the component tree: an outer card panel holding the editor and the loading view.
        // The editor has the partition picker on top and a split pane with the tree on the left
        // and buttons plus properties on the right.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        cardPanel = new JPanel();
        cardPanel.setLayout(new CardLayout(0, 0));
        mainPanel.add(cardPanel, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        // The editor view is added under the same key that initialize shows once loading ends.
        cardPanel.add(panel1, CARD_EDITOR);
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, BorderLayout.NORTH);
        pfxPartitionPicker = new PfxInstancePanel();
        // The partition picker spans the top of the editor, above the split pane.
        panel2.add(pfxPartitionPicker.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JSplitPane splitPane1 = new JSplitPane();
        // The divider starts 360 pixels from the left; a resize weight of 0.5 shares extra width
        // evenly between tree and properties.
        splitPane1.setDividerLocation(360);
        splitPane1.setDividerSize(10);
        splitPane1.setResizeWeight(0.5);
        panel1.add(splitPane1, BorderLayout.CENTER);
        panelWithTree = new JPanel();
        panelWithTree.setLayout(new BorderLayout(0, 0));
        splitPane1.setLeftComponent(panelWithTree);
        final JScrollPane scrollPane1 = new JScrollPane();
        panelWithTree.add(scrollPane1, BorderLayout.CENTER);
        // The tree sits in a scroll pane in panelWithTree, which initTree later gives a vertical
        // toolbar on its east side.
        tree = new Tree();
        scrollPane1.setViewportView(tree);
        final JPanel panel3 = new JPanel();
        // The right column has three rows: the button bar, the scrollable property area and a
        // spacer that takes leftover height.
        panel3.setLayout(new GridLayoutManager(3, 1, new Insets(5, 5, 5, 5), -1, 5, false, false));
        splitPane1.setRightComponent(panel3);
        final JPanel panel4 = new JPanel();
        // The button bar has Validate in column 0, Save in column 1, Reset in column 2 and a
        // spacer in column 3 that pushes the buttons left.
        panel4.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        buttonSave = new JButton();
        buttonSave.setText("Save");
        panel4.add(buttonSave, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel4.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        buttonReset = new JButton();
        buttonReset.setText("Reset");
        panel4.add(buttonReset, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        buttonValidate = new JButton();
        buttonValidate.setText("Validate");
        panel4.add(buttonValidate, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel3.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        scrollPane = new JScrollPane();
        panel3.add(scrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new BorderLayout(0, 0));
        scrollPane.setViewportView(panel5);
        final JPanel panel6 = new JPanel();
        // Odd columns hold labels and fields, with gap columns between them. Odd rows hold Label
        // (1), Unique Name (3), Show If Empty (5), Required (7) and Display If (9), with gap rows
        // between them.
        panel6.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,left:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:6dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        panel6.setEnabled(true);
        panel5.add(panel6, BorderLayout.NORTH);
        panel6.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "General Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Unique Name");
        panel6.add(label1, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textFieldUniqueName = new JTextField();
        // The text field starts at column 3 and spans 5 columns, so it reaches the right edge of
        // the form.
        panel6.add(textFieldUniqueName, new CellConstraints(3, 3, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        checkBoxShowIfEmpty = new JCheckBox();
        checkBoxShowIfEmpty.setText("");
        panel6.add(checkBoxShowIfEmpty, new CellConstraints(3, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Required");
        panel6.add(label2, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        checkBoxRequired = new JCheckBox();
        checkBoxRequired.setText("");
        panel6.add(checkBoxRequired, new CellConstraints(3, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("Show If Empty");
        panel6.add(label3, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("Display If");
        panel6.add(label4, new CellConstraints(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        buttonEditDisplayIf = new JButton();
        buttonEditDisplayIf.setIcon(new ImageIcon(getClass().getResource("/actions/edit.png")));
        buttonEditDisplayIf.setText("");
        // The edit button and the condition label share row 9, with the label in column 5 beside
        // the button.
        panel6.add(buttonEditDisplayIf, new CellConstraints(3, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelDisplayIf = new JLabel();
        labelDisplayIf.setText("No filter");
        panel6.add(labelDisplayIf, new CellConstraints(5, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textFieldLabel = new JTextField();
        panel6.add(textFieldLabel, new CellConstraints(3, 1, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label5 = new JLabel();
        label5.setText("Label");
        panel6.add(label5, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        // The card panel below the general properties switches between an empty panel for sections
        // and the tabbed attribute editors.
        panelProperties = new JPanel();
        panelProperties.setLayout(new CardLayout(0, 0));
        panel5.add(panelProperties, BorderLayout.CENTER);
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new BorderLayout(0, 0));
        panelProperties.add(panel7, PANEL_EMPTY);
        tabbedPane = new JTabbedPane();
        panelProperties.add(tabbedPane, PANEL_PROPERTIES);
        panelPropertiesType = new JPanel();
        panelPropertiesType.setLayout(new CardLayout(0, 0));
        // The Properties tab holds another card panel with one card for each attribute editor
        // kind.
        tabbedPane.addTab("Properties", new ImageIcon(getClass().getResource("/actions/properties.png")), panelPropertiesType, "Node Properties");
        panelPropertiesType.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        dynamicOptionsEditor = new DynamicLookupPropertiesEditor();
        // Each attribute editor's root component is added under the key that
        // switchPropertiesTypeCard uses.
        panelPropertiesType.add(dynamicOptionsEditor.$$$getRootComponent$$$(), PROPERTIES_PANEL_DYNAMIC_OPTION);
        staticOptionsEditor = new StaticOptionPropertiesEditor();
        panelPropertiesType.add(staticOptionsEditor.$$$getRootComponent$$$(), PROPERTIES_PANEL_STATIC_OPTION);
        fieldValueEditor = new FieldValueEditor();
        panelPropertiesType.add(fieldValueEditor.$$$getRootComponent$$$(), PROPERTIES_PANEL_VALUE);
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new BorderLayout(0, 0));
        // The Price tab gets its icon later, in the constructor.
        tabbedPane.addTab("Price", null, panel8, null);
        panel8.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        priceStrategyEditor = new PriceStrategyEditor();
        panel8.add(priceStrategyEditor.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel9 = new JPanel();
        panel9.setLayout(new BorderLayout(0, 0));
        // The loading view is added and shown first, so this card is visible until another card is
        // shown.
        cardPanel.add(panel9, "empty");
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "empty");
        final JLabel label6 = new JLabel();
        label6.setHorizontalAlignment(0);
        label6.setHorizontalTextPosition(11);
        label6.setIcon(new ImageIcon(getClass().getResource("/icons/loading.gif")));
        label6.setText("Loading configurator ...");
        label6.setToolTipText("Loading metadata ...");
        panel9.add(label6, BorderLayout.CENTER);
        // Links each label to its text field, so focus and accessibility tools treat them as a
        // pair.
        label1.setLabelFor(textFieldUniqueName);
        label5.setLabelFor(textFieldLabel);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same outer panel as getComponent.
        return mainPanel;
    }

}
