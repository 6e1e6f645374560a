/*
 * Shows a configurator's child context parameters as a grid and rebuilds that list whenever one of
 * their values changes. Each child is shown as a label, field and helper row, or, if it is itself
 * a configurator, as a nested panel spanning the row. A value change is caught by this panel as
 * the children's data listener. The panel then collects a name-to-value map, runs the formula at
 * `url` for the selected partition on a pooled thread, and turns the configurator results into new
 * parameters. Those parameters replace `contextParams` on the UI thread before the grid is
 * rendered again. `contextParams` should only be swapped through the setData methods, so that
 * listeners are moved off the old list first.
 */
package net.galsazo.logic.idea.editor.logic;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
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

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.FormulaApi;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ConfiguratorEntryArray;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a reusable panel that contains the rendering for both a Calculation formula configurator, as well
 * as a configurator context param.
 */
@SuppressWarnings("unchecked")
public class ConfiguratorPanel extends JPanel implements FormComponent, ActionListener, Disposable {
    private static final Logger log = Logger.getInstance(ConfiguratorPanel.class);
    /**
     * Current child parameters. While a list is installed through setDataWithListeners, this panel
     * is registered as the data listener of each child component.
     */
    protected List<ContextParameterIdea> contextParams;
    /**
     * Its selected item is read as the Partition on every reload. The name-only constructor leaves
     * it null.
     */
    protected DefaultComboBoxModel partitionModel;

    /**
     * Shown on its own in place of the grid while a reload runs.
     */
    protected AsyncProcessIcon.Big generatingIcon = new AsyncProcessIcon.Big("Generating");

    /**
     * Used to find the project whose console receives reload errors.
     */
    protected transient Module module;
    /**
     * Formula identifier sent to FormulaApi.executeFormula on every reload.
     */
    protected String url;
    /**
     * When true, hidden parameters are laid out too. renderPanel passes the same flag down to
     * nested configurator panels.
     */
    protected boolean showHidden;

    /**
     * @param name panel name
     */
    public ConfiguratorPanel(String name) {
        // renderPanel places every child with GridBagConstraints, so the panel needs a
        // GridBagLayout.
        super(new GridBagLayout());
        setName(name);
        // The icon stays idle until startParamsGeneration resumes it.
        generatingIcon.suspend();
        // An empty list lets the listener and render loops run before any data is set.
        contextParams = new ArrayList<>();
    }

    /**
     * @param parameter    root context param as configurator
     * @param module       module the panel belongs to
     * @param partitionModel selected partition model
     * @param parentDisposable parent disposable (for dispose/rendering handle)
     */
    public ConfiguratorPanel(@NotNull ContextParameterIdea parameter, @NotNull Module module, @NotNull DefaultComboBoxModel<Partition> partitionModel, Disposable parentDisposable) {
        this(parameter.getName());

        this.module = module;
        this.url = parameter.getUrl();
        this.partitionModel = partitionModel;
        // Ties dispose() to the parent, so the child parameters are released when the parent is.
        Disposer.register(parentDisposable, this);

        setBorder(BorderFactory.createTitledBorder(parameter.getName()));
        Object value = parameter.getValue();
        // A list value means the children are already parsed. Their components are built first,
        // because setData attaches this panel as a listener to those components. Any other value
        // becomes an empty list through setData(Object).
        if (value instanceof List) {
            createComponents((List<ContextParameterIdea>) value, parentDisposable);
        }
        setData(value);
    }

    /**
     * Creates internal components for each child context param.
     * @param params child context params
     * @param parentDisposable parent disposable
     */
    public void createComponents(List<ContextParameterIdea> params, Disposable parentDisposable) {
        // Each parameter builds its own component from this panel's module and partition model.
        // The components are later reached through getComponent().
        for (ContextParameterIdea param : params) {
            param.createComponent(module, partitionModel, parentDisposable);
        }
    }

    protected void startParamsGeneration() {
        // Clears the whole grid so that only the spinner shows. A later renderPanel call removes
        // the spinner again.
        removeAll();
        add(generatingIcon);
        generatingIcon.resume();
    }

    protected void stopParamsGeneration() {
        // Only stops the animation. The icon leaves the panel when the following renderPanel calls
        // removeAll.
        generatingIcon.suspend();
    }

    /**
     * Renders the panel
     */
    public void renderPanel() {
        // Rebuilds the grid from scratch. Each shown parameter takes one row, and gridx RELATIVE
        // puts each cell to the right of the previous one. For example, two plain parameters plus
        // one hidden parameter with showHidden false give rows 0 and 1 with three cells each; the
        // hidden one takes no row.
        removeAll();
        GridBagConstraints constrLabel = new GridBagConstraints();
        constrLabel.anchor = GridBagConstraints.WEST;
        constrLabel.gridx = GridBagConstraints.RELATIVE;
        constrLabel.gridy = 0;
        constrLabel.insets = new Insets(1, 9, 2, 9);

        // clone also copies the Insets object, so the inset changes made on the copies below leave
        // the label's 9-pixel sides unchanged.
        GridBagConstraints constrConfigurator = (GridBagConstraints) constrLabel.clone();
        constrConfigurator.gridwidth = 3;
        constrConfigurator.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints constrField = (GridBagConstraints) constrLabel.clone();
        // Field and helper share a 1-pixel gap, so the helper sits right next to its field.
        constrField.insets.right = 1;
        constrField.fill = GridBagConstraints.HORIZONTAL;
        constrField.weightx = 1;

        GridBagConstraints constrHelper = (GridBagConstraints) constrLabel.clone();
        constrHelper.insets.left = 1;
        constrHelper.weightx = 1;

        for (ContextParameterIdea contextParam : contextParams) {
            JComponent paramComponent = contextParam.getComponent().getMainComponent();
            if (showHidden || !contextParam.isHidden()) {
                // A configurator parameter's main component is cast to ConfiguratorPanel. It is
                // re-rendered with this panel's showHidden flag before being added across three
                // columns.
                if (contextParam.isConfigurator()) {
                    ((ConfiguratorPanel) paramComponent).setShowHidden(showHidden);
                    ((ConfiguratorPanel) paramComponent).renderPanel();
                    add(paramComponent, constrConfigurator);
                } else {
                    add(contextParam.createParameterLabel(), constrLabel);
                    add(paramComponent, constrField);
                    JComponent helperComponent = contextParam.getComponent().getHelperComponent();
                    // An empty label fills the third column when there is no helper, which keeps
                    // the rows aligned.
                    add(helperComponent == null ? new JLabel("") : helperComponent, constrHelper);
                }
                // All four constraint objects move down together, so the next parameter starts a
                // new row whatever its kind.
                constrLabel.gridy++;
                constrConfigurator.gridy++;
                constrField.gridy++;
                constrHelper.gridy++;
            }
        }
        // Swing needs revalidate and repaint after removeAll/add before the new layout appears.
        revalidate();
        repaint();
    }

    /**
     * Update parameters values from the components
     * @return does any parameter value changed
     */
    public boolean updateValueFromComponent() {
        boolean isChanged = false;
        // `|=` rather than `||` makes every parameter copy its component value, even after one
        // change has been found.
        for (ContextParameterIdea contextParam : contextParams) {
            isChanged |= contextParam.updateValueFromComponent();
        }
        return isChanged;
    }

    /**
     * @return context params name to value map
     */
    public Map<String, Object> getValuesMap() {
        Map<String, Object> paramsValues = new HashMap<>();
        for (ContextParameterIdea contextParam : contextParams) {
            FormComponent component = contextParam.getComponent();
            // A nested configurator contributes a nested map rather than a value, so the map
            // mirrors the panel tree. If two parameters share a name, the later one wins.
            Object value = component instanceof ConfiguratorPanel ? ((ConfiguratorPanel) component).getValuesMap() : component.getData();
            paramsValues.put(contextParam.getName(), value);
        }
        return paramsValues;
    }

    /**
     * Restore values of the non-configurator params from the original values
     *
     * @param originalValuesMap values before executing configurator
     */
    public void restoreOriginalValues(@NotNull Map<String, Object> originalValuesMap) {
        for (ContextParameterIdea contextParam : contextParams) {
            // Only names present in the map are touched. Configurator parameters are skipped
            // because their content is rebuilt by a reload, not restored.
            if (originalValuesMap.containsKey(contextParam.getName())) {
                Object originalParamValue = originalValuesMap.get(contextParam.getName());
                if (!contextParam.isConfigurator()) {
                    contextParam.setValue(originalParamValue);
                }
            }
        }
    }

    /**
     * Reload all configurator params
     *
     * @param originalValuesMap  original values
     * @param isKeepValues       use original values instead of the current?
     */
    public void loadConfigurators(@NotNull Map<String, Object> originalValuesMap, boolean isKeepValues) {
        // Each configurator is reloaded on the calling thread. With isKeepValues its original map
        // is used when it is a Map; otherwise its current value is used if it is a Map, and an
        // empty map if not. The chosen map is passed as is, so reloadConfigurator's targetDate
        // entry ends up in it. A failure is logged and the loop goes on. A plain parameter whose
        // name is missing from the map is set to null when keeping values.
        for (ContextParameterIdea contextParam : contextParams) {
            Object originalValue = originalValuesMap.get(contextParam.getName());

            if (contextParam.isConfigurator()) {
                try {
                    Map<String, Object> configuratorValues;
                    if (isKeepValues && originalValue instanceof Map) {
                        configuratorValues = (Map<String, Object>) originalValue;
                    } else {
                        configuratorValues = contextParam.getValue() instanceof Map ? (Map<String, Object>) contextParam.getValue() : new HashMap<>();
                    }
                    ((ConfiguratorPanel) contextParam.getComponent()).reloadConfigurator(configuratorValues);
                } catch (Exception e) {
                    log.warn("Cannot restore original values", e);
                }
            } else if (isKeepValues){
                contextParam.setValue(originalValue);
            }
        }
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public void setData(Object contextParams) {
        // Any value that is not a List installs an empty parameter list.
        setDataWithListeners(contextParams instanceof List ? (List<ContextParameterIdea>) contextParams : new ArrayList<>());
    }

    /**
     * Initializes components with listeners
     * @param contextParams list of the context params
     */
    public void setDataWithListeners(List<ContextParameterIdea> contextParams) {
        // Listeners come off the old list before the swap, so replaced components stop calling
        // back into this panel.
        removeListeners();
        this.contextParams = contextParams;
        addListeners();
    }

    /**
     * Initializes components, has listeners removed
     * @param contextParams list of the context params
     */
    public void setData(List<ContextParameterIdea> contextParams) {
        // Unlike setDataWithListeners, this attaches no listeners, so edits to the new parameters
        // do not trigger a reload.
        removeListeners();
        this.contextParams = contextParams;
    }

    @Override
    public List<ContextParameterIdea> getData() {
        // Copies component values into the parameters first, so the returned list reflects what is
        // on screen.
        updateValueFromComponent();
        return contextParams;
    }

    /**
     * Removes value listen for all parameters
     */
    public void removeListeners() {
        for (ContextParameterIdea contextParam : contextParams) {
            contextParam.getComponent().removeDataListener(this);
        }
    }

    /**
     * Adds value listen for all parameters
     */
    public void addListeners() {
        for (ContextParameterIdea contextParam : contextParams) {
            contextParam.getComponent().addDataListener(this);
        }
    }

    /**
     * Listens on parameter value change
     * @param e event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A reload starts only when a value actually changed. The values map is captured on the UI
        // thread before the work moves to a pooled thread.
        if (updateValueFromComponent()) {
            Map<String, Object> valuesMap = getValuesMap();
            startParamsGeneration();
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                try {
                    reloadConfigurator(valuesMap);
                } finally {
                    // Runs even when the reload throws, so the spinner is always replaced. It is
                    // queued after the parameter swap that a successful reload queues, so the grid
                    // is rendered again afterwards.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        stopParamsGeneration();
                        renderPanel();
                    });
                }
            });
        }
    }

    public void reloadConfigurator(Map<String, Object> valuesMap) {
        try {
            // Overwrites any targetDate key with today's date in yyyy-MM-dd form. The entry is
            // written into the caller's map.
            valuesMap.put("targetDate", LocalDate.now().toString());
            Partition partition = (Partition) partitionModel.getSelectedItem();
            // A null result list leaves the current parameters and components in place.
            List<Map<String, Object>> results = FormulaApi.executeFormula(partition, url, valuesMap);
            if (results != null) {
                List<ContextParameterIdea> newContextParams = new ArrayList<>();
                for (Map<String, Object> result : results) {
                    String resultType = (String) result.get("resultType");
                    // Only CONFIGURATORENTRY and CONFIGURATORENTRYARRAY results add parameters;
                    // other result types are ignored. The inputs of all entries are joined in
                    // result order into one list.
                    if (resultType != null && CalculationResultType.CONFIGURATORENTRY.name().equals(resultType)) {
                        ConfiguratorEntry configuratorEntry = Utils.getObjectMapper().convertValue(result.get("result"), new TypeReference<ConfiguratorEntry>() {
                        });
                        newContextParams.addAll(processConfiguratorEntry(configuratorEntry));
                    } else if (resultType != null && CalculationResultType.CONFIGURATORENTRYARRAY.name().equals(resultType)) {
                        ConfiguratorEntryArray configuratorEntryArray = Utils.getObjectMapper().convertValue(result.get("result"), new TypeReference<ConfiguratorEntryArray>() {
                        });
                        for (ConfiguratorEntry configuratorEntry : configuratorEntryArray.getEntries()) {
                            newContextParams.addAll(processConfiguratorEntry(configuratorEntry));
                        }
                    }
                }
                // Swing components must change on the UI thread. New components are built with
                // this panel as their parent disposable, then listeners are attached, then the
                // grid is redrawn.
                ApplicationManager.getApplication().invokeLater(() -> {
                    createComponents(newContextParams, this);
                    setDataWithListeners(newContextParams);
                    renderPanel();
                });
            }
        } catch (PfxClientException e) {
            // Client errors go to the project's console window. Any other exception leaves this
            // method.
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Reload context params", e);
        }
    }

    public List<ContextParameterIdea> processConfiguratorEntry(ConfiguratorEntry configuratorEntry) {
        // A null entry or an entry without inputs adds no parameters.
        if (configuratorEntry != null && configuratorEntry.getInputs() != null) {
            return convertParamsFromMap(configuratorEntry.getInputs());
        }
        return new ArrayList<>();
    }

    public List<ContextParameterIdea> convertParamsFromMap(Object value) {
        if (value != null) {
            // Jackson turns the raw inputs, as received from the server, into parameter objects. A
            // conversion that yields null becomes an empty list, and a null value returns null.
            List<ContextParameterIdea> contextParams = Utils.getObjectMapper().convertValue(value, new TypeReference<List<ContextParameterIdea>>() {});
            if (contextParams == null) {
                return new ArrayList<>();
            }
            return contextParams;
        }
        return null;
    }

    @Override
    public void addDataListener(ActionListener listener) {
        // do nothing --> registers listeners for context parameters
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        // do nothing --> removes listeners from context parameters
    }

    @Override
    public void dispose() {
        Disposer.dispose(generatingIcon);
        removeListeners();
        for (ContextParameterIdea param : contextParams) {
            Disposer.dispose(param);
        }
    }
}
