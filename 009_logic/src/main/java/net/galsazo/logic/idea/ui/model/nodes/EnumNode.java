/*
 * Leaf node for an enum constant under a field; it stays visible under any filter and only reports
 * whether its name matches.
 */
package net.galsazo.logic.idea.ui.model.nodes;

import org.jetbrains.annotations.NotNull;

public class EnumNode extends FieldNode {

    public EnumNode(@NotNull String fieldName) {
        super(fieldName, null, "");
    }

    @Override
    public boolean applyFilter(String[] words) {
        isVisible = true;
        return isAcceptedByFilter(words, getFieldName());
    }
}
