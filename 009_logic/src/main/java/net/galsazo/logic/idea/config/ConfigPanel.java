package net.galsazo.logic.idea.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.controls.AppHelpButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigPanel extends JPanel implements Disposable {
    private JPanel mainPanel;
    private PlatformPartitionsPanel platformPanel;
    private PartitionPanel partitionPanel;
    private JTree environmentTree;
    private JButton saveButton;
    private JPanel environmentPanel;
    private JCheckBox keepLabelsIntact;
    private JCheckBox keepUserGroups;
    private JButton addPartitionsButton;
    private JPanel partitionMainPanel;
    private VirtualFile file;
    private com.intellij.openapi.module.Module module;
    private ConfigFactory configFactory;
    private Config config;

    public ConfigPanel(@Nullable com.intellij.openapi.module.Module module, @NotNull VirtualFile file) {
        this.module = module;
        this.file = file;
        $$$setupUI$$$();

        configFactory = ConfigFactory.getInstance(module);

        environmentTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        Credentials credentials = PlatformConnection.getCredentials();
        if (credentials != null) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                platformPanel.setAccounts(module);
                if (platformPanel.hasAccounts()) {
                    addPartitionsButton.setEnabled(true);
                }
            });
        }

        saveButton.addActionListener(l -> savePartition());
        addPartitionsButton.addActionListener(l -> addPartitionsFromPlatform());
        partitionPanel.setProject(module.getProject());

        initToolbarDecorator();
        loadConfig();

        environmentTree.addTreeSelectionListener((e) -> {
            TreePath tp = e.getNewLeadSelectionPath();
            if (tp != null) {
                DefaultMutableTreeNode lpc = (DefaultMutableTreeNode) tp.getLastPathComponent();
                selectPartition(lpc);
            }
        });

        keepLabelsIntact.addItemListener(e -> saveConfig());
        keepUserGroups.addItemListener(e -> saveConfig());

        environmentTree.setTransferHandler(new TreeTransferHandler());
    }

    private void initToolbarDecorator() {
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(this.environmentTree).disableUpDownActions();
        decorator.setAddActionName("New partition")
                .setRemoveActionName("Delete partition(s)")
                .setAddAction(e -> {
                    String defaultEnv = null;
                    TreePath path = environmentTree.getSelectionPath();
                    if (path != null && path.getPathCount() > 1) {
                        defaultEnv = ((EnvironmentNode) environmentTree.getSelectionPath().getPathComponent(1)).getUserObject().toString();
                    }
                    environmentTree.clearSelection();
                    partitionMainPanel.setVisible(true);
                    partitionPanel.initDefaults(defaultEnv);
                }).setRemoveAction(e -> removeSelectedNode());
        environmentPanel.add(decorator.createPanel());
    }

    /**
     * Load config file and fill the form fields
     */
    public void loadConfig() {
        configFactory.getConfig();
        config = configFactory.loadConfig();
        loadTree();

        keepLabelsIntact.setSelected(config.getKeepLabelsIntact());
        keepUserGroups.setSelected(config.getKeepUserGroups());
    }

    /**
     * (Re)load partitions/environments tree
     */
    public void loadTree() {
        RootNode root = new RootNode();
        config.getEnvs().entrySet().forEach((env) -> {
            EnvironmentNode envNode = new EnvironmentNode(env.getKey());
            env.getValue().values().forEach((partition) -> {
                PartitionNode partitionNode = new PartitionNode(partition);
                envNode.add(partitionNode);
            });
            root.add(envNode);
        });
        TreeModel model = new DefaultTreeModel(root);
        environmentTree.setModel(model);

        // Expand all nodes by default
        expandTree();

        selectNode(getRoot());
    }

    /**
     * Rebuild config from the partitions/environments tree and save it to file
     */
    public void saveConfig() {
        config.clear();
        Enumeration<TreeNode> envNodes = getRoot().children();
        while (envNodes.hasMoreElements()) {
            EnvironmentNode envNode = (EnvironmentNode) envNodes.nextElement();
            Enumeration<TreeNode> partNodes = envNode.children();
            while (partNodes.hasMoreElements()) {
                PartitionNode partNode = (PartitionNode) partNodes.nextElement();
                config.addPartition((Partition) partNode.getUserObject());
            }
        }

        config.setKeepLabelsIntact(keepLabelsIntact.isSelected());
        config.setKeepUserGroups(keepUserGroups.isSelected());

        configFactory.saveConfig(config);
    }

    private void addPartitionsFromPlatform() {
        PartitionNode partNode = addPartitions(platformPanel.getPartitions());
        saveConfig();
        getTreeModel().reload();
        expandTree();
        selectNode(partNode);
    }

    /**
     * @param partitions List of partitions, maybe from different environments
     * @return last modified node
     */
    public PartitionNode addPartitions(List<Partition> partitions) {
        PartitionNode node = null;
        for (Partition partition : partitions) {
            node = addPartition(partition);
        }
        return node;
    }

    private PartitionNode addPartition(Partition partition) {
        EnvironmentNode envNode = (EnvironmentNode) getRoot().findChild(partition.getParentEnvironment());
        if (envNode == null) {
            envNode = new EnvironmentNode(partition.getParentEnvironment());
            getRoot().add(envNode);
        }
        PartitionNode partNode = (PartitionNode) envNode.findChild(partition.getName());
        if (partNode == null) {
            partNode = new PartitionNode(partition);
            envNode.add(partNode);
        } else {
            partNode.setUserObject(partition);
        }
        return partNode;
    }

    private void removePartition(Partition partition) {
        TreePath treePath = environmentTree.getSelectionPath();
        if (treePath == null || treePath.getParentPath() == null
                || !(treePath.getParentPath().getLastPathComponent() instanceof EnvironmentNode)) {
            return;
        }
        AbstractNode envNode = (AbstractNode) treePath.getParentPath().getLastPathComponent();
        AbstractNode partNode = envNode.findChild(partition.getName());
        if (partNode != null) {
            getTreeModel().removeNodeFromParent(partNode);
            removeIfEmptyEnvironmentNode(envNode);
        }
    }

    /**
     * Collect partition data from the form and save it to the tree, then save whole config to file
     */
    private void savePartition() {
        if (!partitionPanel.validate()) {
            return;
        }

        Partition partition = partitionPanel.createPartition(module);

        // Changed the "environment" field of existing partition -> remove old partition from old environment node
        if (isEnvironmentNameChanged(partitionPanel.getEnv())) {
            removePartition(partition);
        }

        PartitionNode partitionNode = addPartition(partition);
        saveConfig();
        getTreeModel().reload();
        expandTree();
        selectNode(partitionNode);
    }

    /**
     * @return deleted node
     */
    private AbstractNode removeSelectedNode() {
        TreePath activePath = environmentTree.getSelectionPath();
        AbstractNode node = (AbstractNode) activePath.getLastPathComponent();

        if (node instanceof RootNode) {
            return null;
        }

        if (node != null) {
            AbstractNode parentNode = (AbstractNode) node.getParent();
            getTreeModel().removeNodeFromParent(node);
            removeIfEmptyEnvironmentNode(parentNode);
            saveConfig();
            selectNode(parentNode);

            environmentTree.invalidate();
            environmentTree.repaint();
        }

        return node;
    }

    /**
     * Delete empty environment (no partitions) node from the tree (and from the config on the next saveConfig())
     */
    private void removeIfEmptyEnvironmentNode(AbstractNode node) {
        if (node instanceof RootNode) {
            return;
        }
        if (node.getChildCount() == 0) {
            getTreeModel().removeNodeFromParent(node);
        }
    }

    private boolean isEnvironmentNameChanged(String newEnvironment) {
        TreePath path = environmentTree.getSelectionPath();
        if (path != null && path.getParentPath() != null) {
            String oldEnvironment = path.getParentPath().getLastPathComponent().toString();
            return !oldEnvironment.equals(newEnvironment);
        }

        return false;
    }

    private void expandTree() {
        for (int row = 0; row < environmentTree.getRowCount(); row++) {
            environmentTree.expandRow(row);
        }
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    public String getName() {
        return file.getName();
    }

    @Override
    public void dispose() {
    }

    /**
     * Show partition data in the form
     */
    private void selectPartition(DefaultMutableTreeNode node) {
        if (node instanceof PartitionNode) {
            partitionMainPanel.setVisible(true);
            Partition partition = (Partition) node.getUserObject();
            partitionPanel.updateView(this.config, partition.getName(), partition.getParentEnvironment());
        } else {
            // hide form if an environment or no environment selected
            partitionMainPanel.setVisible(false);
        }
    }

    private DefaultTreeModel getTreeModel() {
        return (DefaultTreeModel) environmentTree.getModel();
    }

    private RootNode getRoot() {
        return (RootNode) getTreeModel().getRoot();
    }

    private void selectNode(DefaultMutableTreeNode node) {
        if (node != null) {
            DefaultTreeModel model = getTreeModel();
            if (node instanceof RootNode) {
                environmentTree.clearSelection();
            } else {
                // Select first child, if it is type of leaf, so partition page will load
                DefaultMutableTreeNode leafNode = node;
                while (!leafNode.isLeaf()) {
                    leafNode = (DefaultMutableTreeNode) leafNode.getFirstChild();
                }

                environmentTree.setSelectionPath(new TreePath(model.getPathToRoot(leafNode)));
            }
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panel1, BorderLayout.NORTH);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel1.add(panel2, BorderLayout.WEST);
        keepLabelsIntact = new JCheckBox();
        keepLabelsIntact.setText("Keep Labels Intact");
        keepLabelsIntact.setToolTipText("Sets the default option for Deploy tool window");
        panel2.add(keepLabelsIntact);
        keepUserGroups = new JCheckBox();
        keepUserGroups.setText("Keep User Groups");
        keepUserGroups.setToolTipText("Sets the default option for the Deploy tool window");
        panel2.add(keepUserGroups);
        final AppHelpButton appHelpButton1 = new AppHelpButton();
        appHelpButton1.setHorizontalAlignment(4);
        appHelpButton1.setName("KB/Configure+Connection+to+Partition+and+Manage+Partition+Passwords");
        appHelpButton1.putClientProperty("JButton.buttonType", "help");
        panel1.add(appHelpButton1, BorderLayout.EAST);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panel3, BorderLayout.CENTER);
        final JSplitPane splitPane1 = new JSplitPane();
        splitPane1.setDividerLocation(371);
        splitPane1.setDividerSize(3);
        splitPane1.setResizeWeight(0.3);
        panel3.add(splitPane1, BorderLayout.CENTER);
        environmentPanel = new JPanel();
        environmentPanel.setLayout(new BorderLayout(0, 0));
        splitPane1.setLeftComponent(environmentPanel);
        environmentTree = new JTree();
        environmentTree.setDragEnabled(true);
        environmentTree.setDropMode(DropMode.INSERT);
        environmentTree.setRootVisible(false);
        environmentPanel.add(environmentTree, BorderLayout.CENTER);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setVerticalScrollBarPolicy(22);
        splitPane1.setRightComponent(scrollPane1);
        partitionMainPanel = new JPanel();
        partitionMainPanel.setLayout(new FormLayout("fill:d:grow", "center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow"));
        scrollPane1.setViewportView(partitionMainPanel);
        partitionPanel = new PartitionPanel();
        CellConstraints cc = new CellConstraints();
        partitionMainPanel.add(partitionPanel.$$$getRootComponent$$$(), cc.xy(1, 1));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        partitionMainPanel.add(panel4, cc.xy(1, 3));
        saveButton = new JButton();
        saveButton.setText("Save");
        panel4.add(saveButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        mainPanel.add(panel5, BorderLayout.SOUTH);
        platformPanel = new PlatformPartitionsPanel();
        panel5.add(platformPanel.$$$getRootComponent$$$());
        addPartitionsButton = new JButton();
        addPartitionsButton.setEnabled(false);
        addPartitionsButton.setText("Add");
        panel5.add(addPartitionsButton);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    class RootNode extends AbstractNode {
    }

    class EnvironmentNode extends AbstractNode {
        public EnvironmentNode(@NotNull String env) {
            setUserObject(env);
        }
    }

    class PartitionNode extends AbstractNode {
        public PartitionNode(@NotNull Partition partition) {
            setUserObject(partition);
            setAllowsChildren(false);
        }

        protected Object getSearchKey() {
            return ((Partition) this.getUserObject()).getName();
        }
    }

    abstract class AbstractNode extends DefaultMutableTreeNode {
        public AbstractNode findChild(Object searchKey) {
            Enumeration<TreeNode> childs = this.children();
            while (childs.hasMoreElements()) {
                AbstractNode child = (AbstractNode) childs.nextElement();
                if (Objects.equals(searchKey, child.getSearchKey())) {
                    return child;
                }
            }
            return null;
        }

        protected Object getSearchKey() {
            return this.getUserObject();
        }
    }

    class TreeTransferHandler extends TransferHandler {
        DataFlavor nodeFlavor;
        DataFlavor[] flavors = new DataFlavor[1];

        public TreeTransferHandler() {
            try {
                String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" +
                        DefaultMutableTreeNode.class.getName() + "\"";
                nodeFlavor = new DataFlavor(mimeType);
                flavors[0] = nodeFlavor;
            } catch (ClassNotFoundException e) {
                ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("TreeTransferHandler", e);
            }
        }

        public boolean canImport(TransferHandler.TransferSupport support) {
            support.setShowDropLocation(true);
            if (!support.isDrop() || !support.isDataFlavorSupported(nodeFlavor)
                    || support.getDropAction() != MOVE) {
                return false;
            }

            JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
            JTree tree = (JTree) support.getComponent();
            int dropRow = tree.getRowForPath(dl.getPath());
            int[] selRows = tree.getSelectionRows();
            if (selRows.length == 0 || selRows[0] == dropRow) {
                return false;
            }

            TreePath dest = dl.getPath();
            int targetIndex = dl.getChildIndex();
            if (targetIndex == -1) {
                return false;
            }

            // allowed actions:
            // environment into root
            // partition into environment
            TreePath pathSelected = tree.getPathForRow(selRows[0]);
            AbstractNode selectedNode = (AbstractNode) pathSelected.getLastPathComponent();

            AbstractNode target = (AbstractNode) dest.getLastPathComponent();

            return (selectedNode instanceof EnvironmentNode && target == tree.getModel().getRoot())
                    || (selectedNode instanceof PartitionNode && target instanceof EnvironmentNode);
        }

        protected Transferable createTransferable(JComponent c) {
            JTree tree = (JTree) c;
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                AbstractNode node = (AbstractNode) path.getLastPathComponent();
                return new NodesTransferable(node);
            }
            return null;
        }

        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        public boolean importData(TransferHandler.TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }

            Transferable t;
            AbstractNode node;

            try {
                t = support.getTransferable();
                node = (AbstractNode) t.getTransferData(nodeFlavor);
            } catch (Exception e) {
                ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("ConfigPanel.importData: ", e);
                return false;
            }

            // Get drop location info
            JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
            int targetndex = dl.getChildIndex();
            TreePath dest = dl.getPath();
            DefaultMutableTreeNode targetParentNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
            JTree tree = (JTree) support.getComponent();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            // Move the node to the drop location
            AbstractNode sourceParentNode = (AbstractNode) node.getParent();
            if (sourceParentNode == targetParentNode && sourceParentNode.getIndex(node) < targetndex) {
                targetndex--;
            }
            model.removeNodeFromParent(node);
            model.insertNodeInto(node, targetParentNode, targetndex++);
            removeIfEmptyEnvironmentNode(sourceParentNode);

            if (node instanceof PartitionNode && targetParentNode instanceof EnvironmentNode) {
                ((Partition) node.getUserObject()).setParentEnvironment((String) targetParentNode.getUserObject());
            }

            expandTree();

            return true;
        }

        protected void exportDone(JComponent source, Transferable t, int action) {
            if ((action & MOVE) == MOVE) {
                ApplicationManager.getApplication().invokeLater(() -> {
                    saveConfig();
                });
            }
        }

        public class NodesTransferable implements Transferable {
            AbstractNode node;

            public NodesTransferable(AbstractNode node) {
                this.node = node;
            }

            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return node;
            }

            public DataFlavor[] getTransferDataFlavors() {
                return flavors;
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return nodeFlavor.equals(flavor);
            }
        }
    }
}
