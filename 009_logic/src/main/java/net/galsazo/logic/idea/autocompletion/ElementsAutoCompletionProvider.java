/*
 * Completion over a fixed collection of formula elements given at construction, which may be null.
 * Items insert the element name, are ordered by name with a case-sensitive comparison, show their
 * label as type text, and take an icon from the file extension of their combination type.
 */
package net.galsazo.logic.idea.autocompletion;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;

import java.util.Collection;

import javax.swing.Icon;

import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementsAutoCompletionProvider extends TextFieldWithAutoCompletionListProvider<AbstractFormulaElement>  implements DumbAware {

	public ElementsAutoCompletionProvider(@Nullable final Collection<AbstractFormulaElement> variants) {
		super(variants);
	}
	
	@Override
	public int compare(AbstractFormulaElement o1, AbstractFormulaElement o2) {
		return StringUtil.compare(o1.getElementName(), o2.getElementName(), false);
	}
	
	@Override
	protected Icon getIcon(@NotNull AbstractFormulaElement element) {
		// valueOf throws if the combination type string matches no ElementCombinationType
		// constant.
		String ext = ElementCombinationType.valueOf(element.getCombinationType()).getFileExtension();
		return LogicManagerUtil.getIconForFileExtension(ext);
	}
	
	@NotNull
	@Override
	protected String getLookupString(@NotNull final AbstractFormulaElement item) {
		return item.getElementName();
	}
	
	@Nullable
	@Override
	protected String getTypeText(@NotNull AbstractFormulaElement item) {
		// The label appears as the type text next to the inserted name in the popup.
		return item.getElementLabel();
	}

}
