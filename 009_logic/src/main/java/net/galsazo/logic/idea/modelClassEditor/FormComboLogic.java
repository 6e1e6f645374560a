/*
 * A combo box whose choices are the "uniqueName" values of calculation logic objects cached per
 * IntelliJ module in ObjectCache, optionally narrowed to one formula nature. setModule stores the
 * module, builds the model from the cache and registers this combo as a change listener for that
 * descriptor. Later cache changes reach stateChanged, which appends newly seen names. The
 * one-argument constructor leaves the module unset, so setModule must run before setModel or
 * getLogicNames.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.intellij.openapi.module.Module;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.forms.components.FormComboBox;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.TransformCalculationLogic;

public class FormComboLogic extends FormComboBox implements ChangeListener {

    private FormulaNature filterFormulaNature;
    private Module module;

    public FormComboLogic(FormulaNature filterFormulaNature) {
        super();
        this.filterFormulaNature = filterFormulaNature;
    }

    public FormComboLogic(Module module, String name, FormulaNature filterFormulaNature) {
        super(name);
        this.filterFormulaNature = filterFormulaNature;
        setModule(module);
    }

    public void setModule(Module module) {
        this.module = module;
        setModel();
        ObjectCache.getInstance(module).addChangeListener(TransformCalculationLogic.DESCRIPTOR, this);
    }

    public Stream<String> getLogicNames() {
        ObjectHolder[] logics = ObjectCache.getInstance(module).getObjectsCached(TransformCalculationLogic.DESCRIPTOR);
        // A null filter keeps every cached logic; otherwise a logic is kept only when its
        // "formulaNature" string equals the filter's database value.
        return Arrays.stream(logics)
                .filter(logic -> filterFormulaNature == null || filterFormulaNature.getDbValue().equals(logic.getStringValue("formulaNature")))
                .map(logic -> logic.getStringValue("uniqueName"));
    }

    public void setModel() {
        String[] logicNames = getLogicNames().toArray(String[]::new);
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel(logicNames);
        setModel(model);
    }

    public FormulaNature getFilterFormulaNature() {
        return filterFormulaNature;
    }

    /**
     * Only adds names and never removes them. If the model holds A and B and the cache now yields
     * A and C, C is appended and B stays, keeping the current selection intact.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        Set<String> logicNames = getLogicNames().collect(Collectors.toSet());
        DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object logicName = model.getElementAt(i);
            logicNames.remove(logicName);
        }
        model.addAll(logicNames);
    }
}
