/*
 * Tree node for a class, labelled by a name and carrying the Class, an optional TypeCode used for
 * matching, and an error flag. Filtering shows the node when its class or type code matches, or
 * when any descendant does.
 */
package net.galsazo.logic.idea.ui.model.nodes;

import net.galsazo.logic.core.TypeCode;

import org.jetbrains.annotations.NotNull;

public class ClassNode extends HidableNode {

    protected TypeCode typeCode;
    protected Class clazz;
    private boolean isError;

    public ClassNode(@NotNull String name, @NotNull Class clazz, TypeCode typeCode, boolean isError) {
        super(name);
        this.clazz = clazz;
        this.typeCode = typeCode;
        this.isError = isError;
    }


    @Override
    public boolean applyFilter(String[] words) {
        String name = getClazz().getSimpleName();

        // Matches on the class's simple name, not the node's own name, or on the type code's short
        // name when a type code is present.
        isVisible = isAcceptedByFilter(words, name) || (typeCode != null && isAcceptedByFilter(words, typeCode.getShortName()));
        if (isVisible) {
            // Passes an empty word list to the descendants, which isAcceptedByFilter treats as
            // matching any non-null text, so matching descendants are shown again after a narrower
            // filter.
            super.applyFilter(new String[0]);
        }
        else {
            isVisible |= super.applyFilter(words);
        }
        return isVisible;
    }


    public String getName() {
        return (String) userObject;
    }

    public Class getClazz() {
        return clazz;
    }

    public TypeCode getTypeCode() {
        return typeCode;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }
}
