/*
 * Node for an object instance that is shown when the class rules match or when the filter words
 * appear in the instance's own name.
 */
package net.galsazo.logic.idea.ui.model.nodes;

import net.galsazo.logic.core.TypeCode;

import org.jetbrains.annotations.NotNull;

public class ObjectInstanceNode extends ClassNode {


    public ObjectInstanceNode(String name, @NotNull Class clazz, TypeCode typeCode, boolean isError) {
        super(name, clazz, typeCode, isError);
    }


    @Override
    public boolean applyFilter(String[] words) {
        // The superclass filter runs first, so the descendants are refreshed even when the name
        // alone would match.
        isVisible = super.applyFilter(words) || isAcceptedByFilter(words, getName());
        return isVisible;
    }

}
