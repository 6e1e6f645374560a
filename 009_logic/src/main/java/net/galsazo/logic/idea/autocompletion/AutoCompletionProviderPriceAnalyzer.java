/*
 * Completion source for the values of one column in a named datamart. Each fetch picks an exact or
 * starts-with filter from the base helpers, reads the currently selected partition, and asks for
 * fieldName plus "id" from the first ROWS_LIMIT matching rows starting at offset 0.
 */
package net.galsazo.logic.idea.autocompletion;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.DatamartApi;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class AutoCompletionProviderPriceAnalyzer extends AbstractAutoCompletionProviderPfx {
    /**
     * Name of the datamart whose column is searched, set once in the constructor.
     */
    @NotNull
    private String datamartName;

    public AutoCompletionProviderPriceAnalyzer(@NotNull DefaultComboBoxModel<Partition> partitionModel, @NotNull final TypeCode typeCode, @NotNull String datamartName, @NotNull String fieldName, Icon icon) {
        super(partitionModel, typeCode, fieldName, icon);
        this.datamartName = datamartName;
        this.fieldName = fieldName;
    }

    @Override
    public List<BaseMap> fetch(String pattern, boolean isExactMatch) throws PfxClientException {
        Criterion fieldFilter = isExactMatch ? getExactFilter(pattern) : getStartWithFilter(pattern);

        // The selection is read on each call, so results follow whatever the combo box currently
        // shows.
        Partition selPartition = (Partition) partitionModel.getSelectedItem();
        List<BaseMap> result = DatamartApi.datamartColumnValueFetch(selPartition, typeCode.getShortName(), datamartName, fieldName, getValueFields(), fieldFilter, 0L, AbstractAutoCompletionProviderPfx.ROWS_LIMIT);

        return result;
    }
}
