/*
 * File type for BRICK element files, exposed as one shared instance whose icon is the gutter
 * colors icon scaled to 16 by 16 pixels.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.icons.AllIcons;
import com.intellij.util.IconUtil;

import javax.swing.Icon;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.Nullable;

public class GalsazoBrickFileType extends GalsazoFileType {

    public static final GalsazoBrickFileType INSTANCE = new GalsazoBrickFileType();

    private GalsazoBrickFileType() {
        super(ElementCombinationType.BRICK);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return IconUtil.toSize(AllIcons.Gutter.Colors, 16, 16);
    }
}
