/*
 * Builds a Swing tree from a Jackson JsonNode by recursing through the two-argument constructor.
 * Array elements become children labelled by index, object fields become children labelled by
 * field name in iteration order, and scalar values become leaves. Each node keeps its JsonNode for
 * getValue; a node made with only a name has a null value.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * Overridden implementation of DefaultMutableTreeNode.
 */
public class ResultViewerTreeNode extends DefaultMutableTreeNode {

    private JsonNode value;

    public ResultViewerTreeNode(@NotNull String name) {
        super(name);
    }

    public ResultViewerTreeNode(@NotNull String name, @NotNull JsonNode node) {
        this(name);
        this.value = node;

        if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                JsonNode child = node.get(i);

                // For example, the array [true,false] gives the children "[0]" and "[1]", each
                // holding one boolean node.
                add(new ResultViewerTreeNode("[" + i + "]", child));
            }
        } else if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> entry = it.next();

                add(new ResultViewerTreeNode(entry.getKey(), entry.getValue()));
            }
        }
    }

    public JsonNode getValue() {
        return value;
    }
}
