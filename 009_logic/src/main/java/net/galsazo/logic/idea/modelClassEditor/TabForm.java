/*
 * Builds a panel form for one tab entry: a name field, a type combo, a formula combo and a text
 * field bound to the "calculations" key. The formula combo offers only model-calculation formulas
 * of the module. buildForm receives the four components in a fixed list order.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.intellij.openapi.module.Module;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.idea.forms.components.FormComboBox;
import net.galsazo.logic.idea.forms.components.FormComponentObject;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.logic.idea.forms.components.FormJPanel;

public class TabForm extends FormJPanel implements FormComponentObject {
    /**
     * The enum constants are the choices offered by the type combo; dashboard is the only one.
     */
    enum TabType {
        dashboard,
    }

    FormJBTextField txfName;
    FormJBTextField comboLabel;
    FormComboBox comboType;
    FormComboLogic comboFormulaName;

    public TabForm(Module module, String name) {
        setName(name);
        txfName = new FormJBTextField("name");
        comboLabel = new FormJBTextField("calculations");
        comboType = new FormComboBox("type");
        comboType.setModel(TabType.class);
        comboFormulaName = new FormComboLogic(module, "formulaName", FormulaNature.MODEL_CALCULATION);
        // The cast gives Stream.of a common element type, and the list order (name, type, formula,
        // calculations) is the order passed to buildForm.
        List<Component> components = Stream.of((JComponent) txfName, comboType, comboFormulaName, comboLabel).collect(Collectors.toList());
        buildForm(components);
    }
}
