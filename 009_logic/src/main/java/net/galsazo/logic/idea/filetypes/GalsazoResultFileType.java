/*
 * File type for RESULT element files, exposed as one shared instance with the version control
 * "equal" icon; naming comes from the base class.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.Nullable;

public class GalsazoResultFileType extends GalsazoFileType {

    public static final GalsazoResultFileType INSTANCE = new GalsazoResultFileType();

    private GalsazoResultFileType() {
        super(ElementCombinationType.RESULT);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.Vcs.Equal;
    }
}
