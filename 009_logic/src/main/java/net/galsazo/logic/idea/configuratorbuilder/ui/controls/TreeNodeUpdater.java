/*
 * Writes edits from form controls back into the user object of the node currently selected in a
 * JTree. A single instance is registered as focus listener on each text field and as action
 * listener on each button and combo box. When an event arrives, it looks up the consumer stored
 * for that component and feeds it the selected node's object and the control's current value. It
 * then tells the model the node changed so the tree redraws it. Text fields are therefore
 * committed on focus loss, not per keystroke.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TreeNodeUpdater<T> extends FocusAdapter implements ActionListener {
    private final JTree tree;
    private final DefaultTreeModel treeModel;

    private final Map<JTextField, BiConsumer<T, String>> textFieldUpdaters = new HashMap<>();
    private final Map<AbstractButton, BiConsumer<T, Boolean>> buttonUpdaters = new HashMap<>();
    private final Map<JComboBox<?>, BiConsumer<T, Object>> comboBoxUpdaters = new HashMap<>();

    /**
     * Starts false, so unlike the suppressible listeners in this package, updates apply as soon as
     * components are registered.
     */
    private boolean eventsSuppressed = false;

    /**
     * The tree's model must be a DefaultTreeModel; otherwise the cast throws here, at
     * construction.
     */
    public TreeNodeUpdater(final JTree tree) {
        this.tree = tree;
        this.treeModel = ((DefaultTreeModel) tree.getModel());
    }

    public TreeNodeUpdater<T> addTextFieldUpdater(final JTextField textField,
                                                  final BiConsumer<T, String> componentUpdater) {
        textFieldUpdaters.put(textField, componentUpdater);
        textField.addFocusListener(this);
        return this;
    }

    public TreeNodeUpdater<T> addButtonUpdater(final AbstractButton button,
                                               final BiConsumer<T, Boolean> componentUpdater) {
        buttonUpdaters.put(button, componentUpdater);
        button.addActionListener(this);
        return this;
    }

    public <U> TreeNodeUpdater<T> addComboBoxUpdater(final JComboBox<U> comboBox,
                                                     final BiConsumer<T, ? super U> componentUpdater) {
        // The consumer is stored as accepting Object; updateFields passes it whatever
        // getSelectedItem returns.
        comboBoxUpdaters.put(comboBox, (BiConsumer<T, Object>) componentUpdater);
        comboBox.addActionListener(this);
        return this;
    }

    @Override
    public void focusLost(final FocusEvent e) {
        if (eventsSuppressed) {
            return;
        }

        super.focusLost(e);
        if (!(e.getSource() instanceof JComponent)) {
            throw new IllegalArgumentException("Only JComponent is supported");
        }
        JComponent source = (JComponent) e.getSource();
        updateFields(source);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (eventsSuppressed) {
            return;
        }

        if (!(e.getSource() instanceof JComponent)) {
            throw new IllegalArgumentException("Only JComponent is supported");
        }

        updateFields((JComponent) e.getSource());
    }

    /**
     * Useful around code that sets control values itself: JComboBox.setSelectedItem fires an
     * action event that would otherwise be written back into the node. The flag is cleared
     * afterwards, not restored.
     */
    public void runWithEventsSuppressed(Runnable r) {
        setEventsSuppressed(true);
        r.run();
        setEventsSuppressed(false);
    }

    public void setEventsSuppressed(boolean suppressed) {
        eventsSuppressed = suppressed;
    }

    @SuppressWarnings("unchecked")
    private void updateFields(JComponent source) {
        final T selectedNode = getSelectedNode();
        if (selectedNode == null) {
            return;
        }

        boolean nodeChanged = false;
        if (source instanceof JTextField) {
            BiConsumer<T, String> c = textFieldUpdaters.get(source);
            if (c != null) {
                c.accept(selectedNode, ((JTextField) source).getText());
                nodeChanged = true;
            }
        } else if (source instanceof AbstractButton) {
            BiConsumer<T, Boolean> c = buttonUpdaters.get(source);
            if (c != null) {
                c.accept(selectedNode, ((AbstractButton) source).isSelected());
                nodeChanged = true;
            }
        } else if (source instanceof JComboBox) {
            BiConsumer<T, Object> c = (BiConsumer<T, Object>) comboBoxUpdaters.get(source);
            if (c != null) {
                c.accept(selectedNode, ((JComboBox<?>) source).getSelectedItem());
                nodeChanged = true;
            }
        } else {
            throw new UnsupportedOperationException("Unsupported component: " + source.getClass());
        }

        // nodeChanged makes the tree re-measure and repaint the node, so a changed label shows at
        // once.
        if (nodeChanged) {
            treeModel.nodeChanged((TreeNode) tree.getLastSelectedPathComponent());
            tree.invalidate();
            tree.repaint();
        }
    }

    @SuppressWarnings("unchecked")
    private T getSelectedNode() {
        DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        return lastSelectedPathComponent != null ? (T) lastSelectedPathComponent.getUserObject() : null;
    }
}
