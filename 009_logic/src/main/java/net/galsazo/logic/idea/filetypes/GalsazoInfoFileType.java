/*
 * File type for INFO element files, exposed as one shared instance whose icon is the lookup
 * relevance icon scaled to 16 by 16 pixels.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.icons.AllIcons;
import com.intellij.util.IconUtil;

import javax.swing.Icon;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.Nullable;

public class GalsazoInfoFileType extends GalsazoFileType {

    public static final GalsazoInfoFileType INSTANCE = new GalsazoInfoFileType();

    private GalsazoInfoFileType() {
        super(ElementCombinationType.INFO);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return IconUtil.toSize(AllIcons.Ide.LookupRelevance, 16, 16);
    }
}
