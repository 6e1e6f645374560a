/*
 * A tabbed pane named "definition" with Calculations, Steps and Evaluations tabs, each built for
 * the same module. After loading data, it copies the calculation names from the Calculations tab
 * into the Steps tab.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.intellij.openapi.module.Module;

import net.galsazo.logic.idea.forms.components.FormJTabbedPane;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormModelClassDefinition extends FormJTabbedPane {
    private FormTabCalculations tabCalculation;
    private FormTabSteps tabSteps;
    private FormTabEvaluations tabEvaluation;

    public FormModelClassDefinition(@NotNull Module module) {
        super();
        setName("definition");
        tabCalculation = new FormTabCalculations(module);
        tabSteps = new FormTabSteps(module);
        tabEvaluation = new FormTabEvaluations(module);
        addTab("Calculations", tabCalculation);
        addTab("Steps", tabSteps);
        addTab("Evaluations", tabEvaluation);
    }

    @Override
    public void setData(BaseMap data) {
        // super.setData must run first so the Calculations tab holds the new data before its names
        // are read. Later edits in that tab are not passed on until setCalculationNames runs
        // again.
        super.setData(data);
        setCalculationNames();
    }

    protected void setCalculationNames() {
        tabSteps.setCalculationNames(tabCalculation.getCalculationNames());
    }
}
