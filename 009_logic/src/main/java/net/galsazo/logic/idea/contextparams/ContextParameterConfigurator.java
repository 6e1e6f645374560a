/*
 * Parameter whose editor is a nested ConfiguratorPanel of child parameters, which are fetched
 * again from the server whenever one of them changes. The constructor turns a list value into
 * child ContextParameterIdea objects. createComponent hands those children to the panel and
 * registers this object as a listener on each. When a child reports a change, actionPerformed
 * collects the panel's values, and reloadConfigurator runs the formula at url on the partition
 * selected in the shared model. It rebuilds the children from ConfiguratorEntry results and swaps
 * them into the panel on the Swing event thread.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.ConfiguratorPanel;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.FormulaApi;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ConfiguratorEntryArray;

import org.jetbrains.annotations.NotNull;

public class ContextParameterConfigurator extends ContextParameterIdea<ConfiguratorPanel> implements ActionListener {

    @JsonIgnore
    private com.intellij.openapi.module.Module module;

    private ConfiguratorPanel parentConfigurator;

    @JsonIgnore
    private DefaultComboBoxModel<Partition> partitionModel;


    public ContextParameterConfigurator(@NotNull ContextParameter parameter,
                                        @NotNull com.intellij.openapi.module.Module module,
                                        @NotNull DefaultComboBoxModel<Partition> partitionModel,
                                        @NotNull ConfiguratorPanel parentConfigurator) {
        super(parameter);
        this.module = module;
        this.partitionModel = partitionModel;
        this.parentConfigurator = parentConfigurator;

        // A raw list, such as inputs read from JSON, becomes child parameters bound to the same
        // module, partition model and parent configurator; any other value is kept as it is.
        if (value instanceof List) {
            value = ContextParameterIdea.fromContextParameter((List) value, module, partitionModel, parentConfigurator);
        }
    }

    @Override
    public void createComponent() {
        component = new ConfiguratorPanel(name);
        component.setModule(module);
        component.setBorder(BorderFactory.createTitledBorder(name));

        component.setModel(partitionModel);
        // Only a list value yields children; any other value leaves the panel with no parameters.
        if (value instanceof List) {
            final List<ContextParameterIdea> contextParams = (List<ContextParameterIdea>) value;
            component.setContextParams(contextParams);
            addListeners(contextParams);
        }
    }

    @Override
    public Object getComponentValue() {
        return getComponent().updateValueFromComponent();
    }

    /**
     * Returns the panel's current values without first reading them back from the child
     * components, unlike getComponentValue.
     */
    @Override
    public Object getParamValue() {
        return getComponent().getParamsValues();
    }

    /**
     * Outside listeners are dropped; changes inside the panel are handled by this object's own
     * actionPerformed instead.
     */
    @Override
    public void addActionListener(ActionListener listener) {
        // No-op
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Update params values
        getComponent().updateValueFromComponent();
        // Edits are pulled from the children first so the request carries the changed value; the
        // result is then rendered at once.
        reloadConfigurator(getComponent().getParamsValues(), true);
    }

    public void reloadConfigurator(Map data, boolean renderImmediately) {
        try {
            // The caller's map is changed in place: targetDate is added as today's date in ISO
            // yyyy-MM-dd form.
            final Map requestData = data;
            requestData.put("targetDate", LocalDate.now().toString());

            // The request goes to whichever partition is selected in the shared combo model at the
            // moment of the call.
            final Partition partition = (Partition) partitionModel.getSelectedItem();

            final List<Map<String, Object>> results = FormulaApi.executeFormula(partition, url, requestData);

            if (results != null) {
                final List<ContextParameterIdea> params = new ArrayList<>();

                for (final Map<String, Object> result : results) {

                    // Results of any other type are skipped; an array result adds the inputs of
                    // every entry in order, so two entries with three inputs each give six
                    // children.
                    final String resultType = (String) result.get("resultType");

                    // Check if the calculation return type is ConfiguratorEntry
                    if (resultType != null && CalculationResultType.CONFIGURATORENTRY.name().equals(resultType)) {
                        final ConfiguratorEntry configuratorEntry = Utils.getObjectMapper().convertValue(result.get("result"), new TypeReference<ConfiguratorEntry>() {});
                        params.addAll(processConfiguratorEntry(configuratorEntry));
                    }
                    // Check if the calculation returned type is ConfiguratorEntryArray
                    else if (resultType != null && CalculationResultType.CONFIGURATORENTRYARRAY.name().equals(resultType)) {
                        final ConfiguratorEntryArray configuratorEntryArray = Utils.getObjectMapper().convertValue(result.get("result"), new TypeReference<ConfiguratorEntryArray>() {});

                        for (ConfiguratorEntry configuratorEntry : configuratorEntryArray.getEntries()) {
                            params.addAll(processConfiguratorEntry(configuratorEntry));
                        }
                    }
                }

                // Set loaded params as the new real value
                value = params;

                // value is replaced at once on the calling thread, while the panel is updated
                // later on the event thread; listeners are attached to the new child objects
                // there.
                SwingUtilities.invokeLater(() -> {
                    getComponent().setContextParams(params);
                    addListeners(params);
                    if (renderImmediately) {
                        getComponent().renderPanel();
                    }
                });
            }
        } catch (PfxClientException ex) {
            // Client errors are shown in the console tool window and leave value and panel
            // unchanged; a null result list also changes nothing.
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Reload context params", ex);
        }
    }

    /**
     * Each child's own addActionListener decides when it reports a change, for example on a
     * checkbox toggle or when a completion field loses focus.
     */
    public void addListeners(List<ContextParameterIdea> contextParams) {
        for (ContextParameterIdea contextParam : contextParams) {
            contextParam.addActionListener(this);
        }
    }

    /**
     * Process the value inside a ConfiguratorEntry and return the list of ContextParameterIdea to render in the dialog.
     */
    public List<ContextParameterIdea> processConfiguratorEntry(ConfiguratorEntry configuratorEntry) {
        // A null entry, or one without inputs, adds no children.
        if (configuratorEntry != null && configuratorEntry.getInputs() != null) {
            return convertParamsFromMap(configuratorEntry.getInputs());
        }
        return new ArrayList<>();
    }

    /**
     * Converts the inputs with the shared object mapper into ContextParameter objects and then
     * into editor parameters; null input returns null, while a null conversion result returns an
     * empty list.
     */
    public List<ContextParameterIdea> convertParamsFromMap(Object value) {
        if (value == null) {
            return null;
        }

        final List<ContextParameter> contextParams = Utils.getObjectMapper().convertValue(value, new TypeReference<List<ContextParameter>>() {});

        if (contextParams == null) {
            return new ArrayList<>();
        }

        return ContextParameterIdea.fromContextParameter(contextParams, module, partitionModel, parentConfigurator);
    }
}
