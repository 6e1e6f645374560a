/*
 * Shows a titled Swing form panel for a list of context parameters and rebuilds it from a
 * server-side formula whenever one of its values changes. Each parameter owns a form component,
 * and the panel subscribes itself as that component's data listener. On a change, actionPerformed
 * collects the values into a map and reloadConfigurator sends it with the selected partition to
 * FormulaApi.executeFormula. The configurator entries in the response become a new parameter list,
 * which replaces the old one and is re-rendered on the Swing event thread. Nested configurator
 * parameters are themselves ConfiguratorPanels, so rendering, value maps and reloads recurse
 * through them.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.FormulaApi;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ConfiguratorEntryArray;

import org.jetbrains.annotations.NotNull;

public class ConfiguratorPanel extends JPanel implements FormComponent, ActionListener, Disposable {

    private final static Logger log = Logger.getInstance(ConfiguratorPanel.class);

    /**
     * The current parameters; every listener, value and render loop below walks this list, so it
     * starts empty rather than null.
     */
    protected List<ContextParameterIdea> contextParams;
    /**
     * Partition model shared with the caller; its selected item picks the partition for every
     * reload.
     */
    protected DefaultComboBoxModel partitionModel;
    /**
     * Spinner shown while parameters are generated; it starts suspended and is disposed with the
     * panel.
     */
    protected AsyncProcessIcon.Big generatingIcon = new AsyncProcessIcon.Big("Generating");
    protected transient Module module;
    protected String url;
    protected boolean showHidden;

    public ConfiguratorPanel(String name) {
        super(new GridBagLayout());
        this.setName(name);
        generatingIcon.suspend();
        contextParams = new ArrayList<>();
    }

    /**
     * Registers this panel under parentDisposable so it is disposed with its parent. A List value
     * has its components created before setData runs, because addListeners calls getComponent on
     * every parameter; any other value leaves the panel empty.
     */
    public ConfiguratorPanel(@NotNull ContextParameterIdea parameter, @NotNull Module module, @NotNull DefaultComboBoxModel<Partition> partitionModel, Disposable parentDisposable) {
        this(parameter.getName());
        this.module = module;
        this.url = parameter.getUrl();
        this.partitionModel = partitionModel;
        Disposer.register(parentDisposable, this);
        this.setBorder(BorderFactory.createTitledBorder(parameter.getName()));

        Object value = parameter.getValue();
        if (value instanceof List) {
            createComponents((List) value, parentDisposable);
        }
        // value has static type Object, so this picks setData(Object), which attaches listeners,
        // not the List overload that only removes them.
        setData(value);
    }

    public void createComponents(List<ContextParameterIdea> params, Disposable parentDisposable) {
        for (ContextParameterIdea param : params) {
            param.createComponent(module, partitionModel, parentDisposable);
        }
    }

    /**
     * Replaces every field with the running spinner; the fields come back only when renderPanel
     * clears the panel again, since stopParamsGeneration just suspends the icon.
     */
    protected void startParamsGeneration() {
        this.removeAll();
        this.add(generatingIcon);
        generatingIcon.resume();
    }

    protected void stopParamsGeneration() {
        generatingIcon.suspend();
    }

    /**
     * Draws the UI with all the parameter fields
     */
    public void renderPanel() {
        this.removeAll();
        GridBagConstraints constrLabel = new GridBagConstraints();
        constrLabel.anchor = GridBagConstraints.WEST;
        constrLabel.gridx = GridBagConstraints.RELATIVE;
        constrLabel.gridy = 0;
        constrLabel.insets = new Insets(1, 9, 2, 9);
        // clone also copies the Insets, so the right and left inset changes below leave the
        // label's insets at 9. A nested configurator spans all three columns of a row.
        GridBagConstraints constrConfigurator = (GridBagConstraints) constrLabel.clone();
        constrConfigurator.gridwidth = 3;
        constrConfigurator.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints constrField = (GridBagConstraints) constrLabel.clone();
        constrField.insets.right = 1;
        constrField.fill = GridBagConstraints.HORIZONTAL;
        constrField.weightx = 1;
        GridBagConstraints constrHelper = (GridBagConstraints) constrLabel.clone();
        constrHelper.insets.left = 1;
        constrHelper.weightx = 1;

        for (ContextParameterIdea contextParam : this.contextParams) {
            FormComponent component = contextParam.getComponent();
            JComponent paramComponent = component.getMainComponent();

            // Hidden parameters are skipped before the row counters move on, so no empty row is
            // left behind.
            if (!showHidden && contextParam.isHidden()) {
                continue;
            }
            // A configurator parameter's main component must be a ConfiguratorPanel; it takes the
            // same showHidden flag and is laid out before being added as one full-width row.
            if (contextParam.isConfigurator()) {
                ((ConfiguratorPanel) paramComponent).setShowHidden(showHidden);
                ((ConfiguratorPanel) paramComponent).renderPanel();
                this.add(paramComponent, constrConfigurator);
            } else {
                this.add(contextParam.createParameterLabel(), constrLabel);
                this.add(paramComponent, constrField);
                JComponent helperComponent = contextParam.getComponent().getHelperComponent();
                // An empty label keeps the third column filled when there is no helper, so every
                // ordinary row has three cells.
                this.add(helperComponent == null ? new JLabel("") : helperComponent, constrHelper);
            }
            constrLabel.gridy++;
            constrConfigurator.gridy++;
            constrField.gridy++;
            constrHelper.gridy++;
        }

        this.revalidate();
        this.repaint();
    }

    /**
     * Updates the parameter values from their components.
     *
     * @return true if any change was made.
     */
    public boolean updateValueFromComponent() {
        boolean isChanged = false;
        for (ContextParameterIdea contextParam : this.contextParams) {
            // The non-short-circuit |= keeps the loop calling updateValueFromComponent on every
            // parameter after the first change is found.
            isChanged |= contextParam.updateValueFromComponent();
        }
        return isChanged;
    }

    public Map<String, Object> getValuesMap() {
        Map<String, Object> paramsValues = new HashMap<>();
        for (ContextParameterIdea contextParam : this.contextParams) {
            FormComponent component = contextParam.getComponent();
            // Nested configurators give nested maps, e.g. a parameter "a" with 5 and a
            // configurator "sub" holding "b" = "x" give {a=5, sub={b=x}}.
            Object value = component instanceof ConfiguratorPanel ? ((ConfiguratorPanel) component).getValuesMap() : component.getData();
            paramsValues.put(contextParam.getName(), value);
        }
        return paramsValues;
    }

    public void restoreOriginalValues(@NotNull Map<String, Object> originalValuesMap) {
        for (ContextParameterIdea contextParam : this.contextParams) {
            // Only names present in the map are restored, and configurator values are left as they
            // are.
            if (originalValuesMap.containsKey(contextParam.getName())) {
                Object originalParamValue = originalValuesMap.get(contextParam.getName());
                if (!contextParam.isConfigurator()) {
                    contextParam.setValue(originalParamValue);
                }
            }
        }
    }

    public void loadConfigurators(@NotNull Map<String, Object> originalValuesMap, boolean isKeepValues) {
        for (ContextParameterIdea contextParam : this.contextParams) {
            Object originalValue = originalValuesMap.get(contextParam.getName());
            if (contextParam.isConfigurator()) {
                try {
                    // Picks the map to reload a nested configurator with: the stored value when
                    // keeping values and it is a Map, else the parameter's own value if it is a
                    // Map, else an empty map. With isKeepValues false a stored {b=x} is ignored.
                    Map<String, Object> configuratorValues = isKeepValues && originalValue instanceof Map
                            ? (Map<String, Object>) originalValue
                            : contextParam.getValue() instanceof Map
                            ? (Map<String, Object>) contextParam.getValue()
                            : new HashMap<>();
                    ((ConfiguratorPanel) contextParam.getComponent()).reloadConfigurator(configuratorValues);
                } catch (Exception e) {
                    // A failure in one nested configurator is logged, and the loop goes on with
                    // the rest.
                    log.warn("Cannot restore original values", e);
                }
            } else {
                // Plain parameters take the stored value only when keeping values; a name missing
                // from the map sets null.
                if (isKeepValues) {
                    contextParam.setValue(originalValue);
                }
            }
        }

    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public void setData(Object contextParams) {
        setDataWithListeners(contextParams instanceof List ? (List<ContextParameterIdea>) contextParams : new ArrayList<>());
    }

    /**
     * Sets new param values to the UI and ensure all listeners are enabled along the way.
     * Calls removeListeners() then addListeners()
     *
     * @param contextParams new parameter values
     */
    public void setDataWithListeners(List<ContextParameterIdea> contextParams) {
        // Listeners come off the old components before the list is swapped, so those components
        // stop triggering reloads of this panel.
        removeListeners();
        this.contextParams = contextParams;
        addListeners();
    }

    /**
     * Sets new param values to the UI and remove all listeners
     *
     * @param contextParams new parameter values
     */
    public void setData(List<ContextParameterIdea> contextParams) {
        // Unlike setDataWithListeners, no listeners are attached to the new list, so its changes
        // do not reload the panel.
        removeListeners();
        this.contextParams = contextParams;
    }

    @Override
    public List<ContextParameterIdea> getData() {
        // Pulls the latest values from the components first, so callers get the edited values.
        updateValueFromComponent();
        return this.contextParams;
    }

    public void removeListeners() {
        for (ContextParameterIdea contextParam : this.contextParams) {
            contextParam.getComponent().removeDataListener(this);
        }
    }

    public void addListeners() {
        for (ContextParameterIdea contextParam : this.contextParams) {
            contextParam.getComponent().addDataListener(this);
        }
    }

    /**
     * ActionListener implementation. Reloads the configurator when any parameter value changed.
     *
     * @param e event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // No server call is made when no component value actually changed.
        if (updateValueFromComponent()) {
            reloadConfigurator(getValuesMap());
        }
    }

    /**
     * Reloads the configurator by a call of API to analyze the form, extract inputs and rebuild UI
     *
     * @param valuesMap the map of parameter values
     */
    public void reloadConfigurator(Map<String, Object> valuesMap) {
        try {
            // Writes today's date as an ISO yyyy-MM-dd string into the caller's map before it is
            // sent, so the map passed in is changed.
            valuesMap.put("targetDate", LocalDate.now().toString());
            Partition partition = (Partition) this.partitionModel.getSelectedItem();
            // The formula call runs on the calling thread; only the component and layout work
            // below is deferred.
            List<Map<String, Object>> results = FormulaApi.executeFormula(partition, url, valuesMap);

            if (results != null) {
                List<ContextParameterIdea> newContextParams = new ArrayList<>();
                for (Map<String, Object> result : results) {
                    String resultType = (String) result.get("resultType");
                    // Only the two configurator result types add parameters; any other result
                    // type, or a missing one, is skipped.
                    if (resultType != null && CalculationResultType.CONFIGURATORENTRY.name().equals(resultType)) {
                        ConfiguratorEntry configuratorEntry = Utils.getObjectMapper()
                                .convertValue(result.get("result"), new TypeReference<ConfiguratorEntry>() {
                                });
                        newContextParams.addAll(processConfiguratorEntry(configuratorEntry));
                    } else if (resultType != null && CalculationResultType.CONFIGURATORENTRYARRAY.name().equals(resultType)) {
                        ConfiguratorEntryArray configuratorEntryArray = Utils.getObjectMapper()
                                .convertValue(result.get("result"), new TypeReference<ConfiguratorEntryArray>() {
                                });
                        for (ConfiguratorEntry configuratorEntry : configuratorEntryArray.getEntries()) {
                            newContextParams.addAll(processConfiguratorEntry(configuratorEntry));
                        }
                    }
                }
                // Runs on the event thread; new components are registered under this panel for
                // disposal, listeners move to the new list and the panel is laid out again.
                SwingUtilities.invokeLater(() -> {
                    createComponents(newContextParams, this);
                    setDataWithListeners(newContextParams);
                    renderPanel();
                });
            }
        } catch (PfxClientException e) {
            // Client errors are reported to the console tool window and the current parameters
            // stay in place.
            ConsoleToolWindow.getInstance(module.getProject())
                    .errorNoLog("Reload context params", e);
        }
    }

    /**
     * Processes a single configurator entry
     *
     * @param configuratorEntry the entry to process
     * @return list of parameters
     */
    public List<ContextParameterIdea> processConfiguratorEntry(ConfiguratorEntry configuratorEntry) {
        // A null entry or one without inputs adds no parameters.
        if (configuratorEntry == null || configuratorEntry.getInputs() == null) {
            return new ArrayList<>();
        }

        return convertParamsFromMap(configuratorEntry.getInputs());
    }

    /**
     * Converts a value to a list of parameters
     *
     * @param value the value to process
     * @return list of parameters
     */
    public List<ContextParameterIdea> convertParamsFromMap(Object value) {
        // Null goes back as null; processConfiguratorEntry never passes null here, so its callers
        // always get a list.
        if (value == null) {
            return null;
        }
        List<ContextParameterIdea> contextParams = Utils.getObjectMapper()
                .convertValue(value, new TypeReference<List<ContextParameterIdea>>() {
                });
        // A null conversion result becomes an empty list, so addAll in reloadConfigurator never
        // receives null.
        if (contextParams == null) {
            return new ArrayList<>();
        }
        return contextParams;
    }

    /**
     * NOOP implementation of FormComponent.addDataListener.
     */
    @Override
    public void addDataListener(ActionListener listener) {

    }

    /**
     * NOOP implementation of FormComponent.removeDataListener.
     */
    @Override
    public void removeDataListener(ActionListener listener) {

    }

    @Override
    public void dispose() {
        // Stops the spinner, detaches this panel from every child component and then disposes each
        // parameter.
        Disposer.dispose(generatingIcon);
        removeListeners();
        for (ContextParameterIdea param : this.contextParams) {
            Disposer.dispose(param);
        }
    }
}
