/*
 * Renders result tree nodes. TextPretifier turns a ResultViewerTreeNode into colored text that is
 * appended to this renderer, and resolveIcon picks an icon from the kind of JSON value the node
 * holds. Other node types get no text or icon here.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.icons.AllIcons;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleColoredText;

import javax.swing.Icon;
import javax.swing.JTree;

import net.galsazo.logic.idea.ui.ResultViewerTreeNode;
import net.galsazo.logic.idea.ui.component.TextPretifier;

import org.jetbrains.annotations.NotNull;

public class ResultsViewerTreeRenderer extends ColoredTreeCellRenderer {

    /**
     * One mapper shared by every instance and handed to each pretifier.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    private TextPretifier textPretifier = new TextPretifier(mapper);

    public ResultsViewerTreeRenderer() {
    }

    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof ResultViewerTreeNode) {
            ResultViewerTreeNode node = (ResultViewerTreeNode)value;
            SimpleColoredText coloredText = textPretifier.getColoredText(node);
            coloredText.appendToComponent(this);
            setIcon(resolveIcon(node.getValue()));
        }

    }

    /**
     * Strings get the field icon and arrays the array icon. Other values that are not int, double
     * or boolean get the value icon. Ints, doubles, booleans, JSON null and a missing node get the
     * primitive icon. A long number, for example, is neither int nor double and so gets the value
     * icon.
     */
    public static Icon resolveIcon(JsonNode node) {
        if (node != null && !node.isNull()) {
            if (node.isTextual()) {
                return AllIcons.Nodes.Field;
            } else if (!node.isInt() && !node.isDouble() && !node.isBoolean()) {
                return node.isArray() ? AllIcons.Debugger.Db_array : AllIcons.Debugger.Value;
            } else {
                return AllIcons.Debugger.Db_primitive;
            }
        } else {
            return AllIcons.Debugger.Db_primitive;
        }
    }

}
