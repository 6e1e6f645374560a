/*
 * File type for ADD element files, exposed as one shared instance with the general add icon;
 * naming and extension come from the base class.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.Nullable;

public class GalsazoAddFileType extends GalsazoFileType {

    public static final GalsazoAddFileType INSTANCE = new GalsazoAddFileType();

    private GalsazoAddFileType() {
        super(ElementCombinationType.ADD);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.General.Add;
    }
}
