/*
 * Completion source that searches objects of typeCode by their key field or a label field and
 * shows the labels beside each suggestion. fetch queries GeneralApi sorted by fieldName and
 * requests fieldName, "id" and whichever labels are set. The starts-with filter is widened to an
 * OR over the label and the key, and the first label is also registered as a lookup string.
 */
package net.galsazo.logic.idea.autocompletion;

import com.intellij.codeInsight.lookup.LookupElementBuilder;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.criteria.Or;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AutoCompletionProviderPriceBuilder extends AbstractAutoCompletionProviderPfx {
	protected @Nullable String fieldLabel;
	protected @Nullable String fieldLabel2;

	public AutoCompletionProviderPriceBuilder(@NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull TypeCode typeCode, @NotNull String fieldName, @NotNull String fieldLabel, @Nullable String fieldLabel2, Icon icon) {
		super(partitionModel, typeCode, fieldName, icon);
		this.fieldLabel = fieldLabel;
		this.fieldLabel2 = fieldLabel2;
	}

	@Override
	protected List<String> getValueFields(){
		// Appending is possible because the base builds a new mutable list on every call.
		List<String> originalFields = super.getValueFields();
		if ( fieldLabel != null ){
			originalFields.add(fieldLabel);
		}
		if ( fieldLabel2 != null ){
			originalFields.add(fieldLabel2);
		}
		return originalFields;
	}

	@Override
	public List<BaseMap> fetch(String pattern, boolean isExactMatch) throws PfxClientException {
		Criterion fieldFilter = isExactMatch ? getExactFilter(pattern) : getStartWithFilter(pattern);

		Partition selPartition = (Partition) partitionModel.getSelectedItem();
		List<BaseMap> result = GeneralApi.fetch(selPartition, typeCode.getShortName(),
				fieldFilter,
				getSortBy(), getValueFields(),
				0L, AbstractAutoCompletionProviderPfx.ROWS_LIMIT);

		return result;
	}

	@Override
	protected Criterion getStartWithFilter(String pattern) {
		// With fieldName "id" and fieldLabel "name": pattern "12" matches a name starting with
		// "12" or an id equal to 12, while pattern "ab" matches only on name, because the id
		// criterion is added only for digit-only patterns.
		Or filter = new Or(FieldCriteria.startsWith(fieldLabel, pattern));
		if ( isNumeric() ) {
			if (StringUtils.isNumeric(pattern)) {
				filter.addCriterion(FieldCriteria.equal(fieldName, pattern));
			}
		}else{
			filter.addCriterion(FieldCriteria.startsWith(fieldName, pattern));
		}
		return filter;
	}

	@Nullable
	@Override
	protected String getTailText(@NotNull final BaseMap item) {
		// The leading space separates the label from the inserted key in the popup.
		return " "+item.getStringValue(fieldLabel);
	}

	@Nullable
	@Override
	protected String getTypeText(@NotNull final BaseMap item) {
		return fieldLabel2 == null ? null: item.getStringValue(fieldLabel2);
	}

	@NotNull
	@Override
	public LookupElementBuilder createLookupBuilder(@NotNull final BaseMap item) {
		// Adding the tail text as an extra lookup string lets typed label text match the item too.
		return super.createLookupBuilder(item).withLookupString(getTailText(item));
	}
}
