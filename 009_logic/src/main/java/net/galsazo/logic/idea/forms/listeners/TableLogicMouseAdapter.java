/*
 * Makes one column of a table a link. A cell is navigable when its value in hyperlinkColumn is a
 * String. A click looks that name up among the module's cached calculation logics and navigates to
 * the match.
 */
package net.galsazo.logic.idea.forms.listeners;

import com.intellij.openapi.module.Module;
import com.intellij.ui.table.JBTable;

import java.util.Arrays;

import net.galsazo.logic.core.PsiLogicJson;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.idea.forms.components.BaseMapTableModel;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.TransformCalculationLogic;

public class TableLogicMouseAdapter extends NavigatableMouseAdapter {

    private Module module;
    private JBTable table;
    private int hyperlinkColumn;

    public TableLogicMouseAdapter(Module module, JBTable table, int hyperlinkColumn) {
        this.module = module;
        this.table = table;
        this.hyperlinkColumn = hyperlinkColumn;
    }

    protected String getLogicName(int row) {
        // Requires the table's model to be a BaseMapTableModel. Non-String values, including null,
        // yield null and so disable the link for that row.
        BaseMapTableModel model = (BaseMapTableModel) table.getModel();
        Object logicName = model.getValueAt(row, hyperlinkColumn);
        return logicName instanceof String ? (String) logicName : null;
    }

    @Override
    protected boolean isNavigatableAt(int row, int col) {
        return col == hyperlinkColumn && getLogicName(row) != null;
    }

    @Override
    protected void navigate(int row, int col) {
        String logicUniqueName = getLogicName(row);

        if (logicUniqueName != null) {
            // Matches on unique name. With several matches, findAny may pick any of them, and with
            // none nothing happens. Each cached object is cast to AbstractFormula and then
            // PricingFormula, so this descriptor's cache must hold only such objects.
            ObjectHolder[] objects = ObjectCache.getInstance(module).getObjectsCached(TransformCalculationLogic.DESCRIPTOR);
            Arrays.stream(objects)
                    .filter(logic -> logicUniqueName.equals(((AbstractFormula)logic).getUniqueName()))
                    .map(logic -> PsiLogicJson.fromObjectHolder(module.getProject(), (PricingFormula)logic))
                    .findAny()
                    .ifPresent(logicJson -> logicJson.navigate(true));
        }
    }
}
