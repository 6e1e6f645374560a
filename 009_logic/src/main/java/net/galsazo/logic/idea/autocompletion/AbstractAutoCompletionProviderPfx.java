/*
 * Base for text-field completion lists that query the server as the user types. getItems passes
 * the typed prefix to the subclass fetch as a non-exact search, and each returned row inserts its
 * fieldName value and shows the shared icon. Subclasses read the partition from partitionModel on
 * every fetch, so a new selection affects later queries without rebuilding the provider.
 */
package net.galsazo.logic.idea.autocompletion;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.galsazo.logic.core.PfxFilters;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.And;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractAutoCompletionProviderPfx extends TextFieldWithAutoCompletionListProvider<BaseMap> implements DumbAware {
	private static final Logger log = Logger.getInstance(AbstractAutoCompletionProviderPfx.class);
	protected static final long ROWS_LIMIT = 10;
	@NotNull protected DefaultComboBoxModel<Partition> partitionModel;
	@NotNull protected TypeCode typeCode;
	@NotNull protected String fieldName;
	@Nullable protected Icon icon;

	public AbstractAutoCompletionProviderPfx(@NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull TypeCode typeCode, @NotNull String fieldName, Icon icon) {
		// There are no fixed variants, so items come only from getItems on each request.
		super(null);
		this.partitionModel = partitionModel;
		this.typeCode = typeCode;
		this.fieldName = fieldName;
		this.icon = icon;
	}

	protected List<String> getSortBy() {
		return Arrays.asList(fieldName);
	}

	protected List<String> getValueFields() {
		// Returns a new mutable list on every call, so overriding methods can append label columns
		// without changing a shared list.
		return Lists.newArrayList(fieldName, "id");
	}

	abstract public List<BaseMap> fetch(String pattern, boolean exactMatch) throws PfxClientException;

	protected boolean isNumeric(){
		return "id".equals(fieldName);
	}

	protected Criterion getExactFilter(String pattern) {
		// When fieldName is "id" and the pattern holds non-digits (for example "ab"), the
		// criterion is built with a null value instead of the text; a pattern such as "42" is
		// passed through unchanged.
		return PfxFilters.getSimpleCriteria(fieldName, isNumeric() && !StringUtils.isNumeric(pattern) ? null : pattern);
	}

	protected Criterion getStartWithFilter(String pattern) {
		// For "id", a digit-only pattern such as "42" becomes an exact match; any other
		// combination, including "id" with "ab", matches values starting with the pattern.
		if ( isNumeric() && StringUtils.isNumeric(pattern) ){
			return getExactFilter(pattern);
		}else {
			return new And(FieldCriteria.startsWith(fieldName, pattern));
		}
	}

	@NotNull
	@Override
	public Collection<BaseMap> getItems(String prefix, boolean cached, CompletionParameters parameters) {
		// Cached requests return nothing, so every list shown comes from a fresh fetch.
		if (cached) {
			return new ArrayList<>();
		}

		//allow user to cancel if something is going wrong
		ProgressManager.checkCanceled();

		List<BaseMap> data = null;
		// A client failure gives an empty popup rather than an error.
		try {
			data = fetch(prefix, /*exactMatch*/false);
		} catch (PfxClientException e) {
			return new ArrayList<>();
		}

		return data;
	}
	
	/**
	 * Provides the string that will be inserted into the text field when an item from the popup is clicked
	 *
	 * @param item field row
	 * @return value of the field
	 */
	@NotNull
	@Override
	protected String getLookupString(@NotNull final BaseMap item) {
		Object val = item.get(fieldName);
		// A missing value inserts an empty string; other values use toString, so an id of 42
		// inserts "42".
		val = val == null ? "" : val.toString();
		return (String) val;
	}
	
	@Nullable
	@Override
	protected Icon getIcon(@NotNull BaseMap item) {
		return icon;
	}
// *********************************************************************************************************************
// GETTERS

	public TypeCode getTypeCode() {
		return typeCode;
	}


}
