/*
 * Tree node whose hidden children are skipped by getChildAt and getChildCount, so a Swing tree
 * built on these nodes shows only visible children. applyFilter walks all children, hidden ones
 * included, because children() still enumerates the full vector, and combines their results.
 * Subclasses set their own visibility from the filter words, and isAcceptedByFilter is the shared
 * matching rule.
 */
package net.galsazo.logic.idea.ui.model.nodes;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class HidableNode extends DefaultMutableTreeNode {

    protected boolean isVisible = true;


    /**
     * New nodes allow children and start visible.
     */
    public HidableNode(Object userObject) {
        this(userObject, true, true);
    }


    public HidableNode(Object userObject, boolean allowsChildren, boolean isVisible) {
        super(userObject, allowsChildren);
        this.isVisible = isVisible;
    }


    @Override
    public TreeNode getChildAt(int index) {
        // filter the children according the visibility,
        // the rest of the code is the same as the super function

        if (children == null) {
            throw new ArrayIndexOutOfBoundsException("Cannot get child, tree has no children");
        }
        // Both counters start at -1, so the first child seen brings them to 0. With children
        // [hidden A, B, C], an index of 1 returns C at real index 2.
        int realIndex = -1;
        int visibleIndex = -1;

        Enumeration e = children.elements();

        while (e.hasMoreElements()) {
            // Every child must be a HidableNode or the cast fails.
            HidableNode node = (HidableNode) e.nextElement();

            if (node.isVisible()) {
                visibleIndex++;
            }
            realIndex++;

            if (visibleIndex == index) {
                return children.elementAt(realIndex);
            }
        }
        throw new ArrayIndexOutOfBoundsException("Child with given index does not exist");
    }


    @Override
    public int getChildCount() {
        // filter the children according the visibility,
        // the rest of the code is the same as the super function
        if (children == null) {
            return 0;
        }

        int count = 0;
        Enumeration e = children.elements();

        while (e.hasMoreElements()) {
            HidableNode node = (HidableNode) e.nextElement();
            if (node.isVisible()) {
                count++;
            }

        }
        return count;
    }


    @Override
    public void removeAllChildren() {
        // Clears the vector in one call rather than removing the children one by one through
        // remove.
        if (children != null) {
            children.removeAllElements();
        }
    }


    public boolean isVisible() {
        return isVisible;
    }


    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * The base rule leaves this node's own visibility unchanged and returns true when any child
     * accepts; every child is visited even after one accepts.
     */
    public boolean applyFilter(String[] words) {
        boolean isAccepted = false;

        Enumeration children = children();

        while (children.hasMoreElements()) {
            HidableNode node = (HidableNode) children.nextElement();
            isAccepted |= node.applyFilter(words);
        }
        return isAccepted;
    }


    /**
     * Every word must appear somewhere in the text, ignoring case and order, so [foo, bar] accepts
     * BarFoo. An empty word array accepts any non-null text, and null text is never accepted.
     */
    protected static boolean isAcceptedByFilter(String[] words, String valueText) {
        if (valueText == null) {
            return false;
        }

        for (String word : words) {
            if (!StringUtil.containsIgnoreCase(valueText, word)) {
                return false;
            }
        }
        return true;
    }
}
