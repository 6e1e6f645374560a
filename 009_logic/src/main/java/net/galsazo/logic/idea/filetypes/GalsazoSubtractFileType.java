/*
 * File type for SUBTRACT element files, exposed as one shared instance with the general remove
 * icon; naming comes from the base class.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.Nullable;

public class GalsazoSubtractFileType extends GalsazoFileType {

    public static final GalsazoSubtractFileType INSTANCE = new GalsazoSubtractFileType();

    private GalsazoSubtractFileType() {
        super(ElementCombinationType.SUBTRACT);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.General.Remove;
    }
}
