/*
 * Turns a context parameter into an object that also owns a Swing input component for editing it.
 * A static factory reads the parameter's input type and picks the matching subclass. A caller
 * fetches the component with getComponent, which creates it once, and the label with
 * createParameterLabel. It reads the edited value back with getComponentValue or stores it with
 * updateValueFromComponent. Each subclass builds its own component and decides how text and value
 * convert into each other.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.ConfiguratorPanel;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Basic context parameter that represent a single component
 *
 * @param <T> component type
 */
public abstract class ContextParameterIdea<T extends JComponent> extends ContextParameter {

    /**
     * Component instance
     */
    @JsonIgnore
    protected T component;

    public ContextParameterIdea() {
        this(null, null, null, null);
    }

    /**
     * Copies each attribute straight into the fields, so a subclass's setValue override does not
     * run here. Subclasses that need to normalise the value call setValue(value) in their own
     * constructors.
     */
    public ContextParameterIdea(@NotNull ContextParameter parameter) {
        this.type = parameter.getType();
        this.name = parameter.getName();
        this.label = parameter.getLabel();
        this.value = parameter.getValue();
        this.valueOptions = parameter.getValueOptions();
        this.url = parameter.getUrl();
        this.parameterConfig = parameter.getParameterConfig();
        this.readOnly = parameter.getReadOnly();
        this.required = parameter.getRequired();
        this.labelTranslations = parameter.getLabelTranslations();
        this.addUnknownValues = parameter.getAddUnknownValues();
        this.valueHint = parameter.getValueHint();
        this.filter = parameter.getFilter();
        this.parameterGroup = parameter.getParameterGroup();
    }

    /**
     * The label falls back to the name. setValue is called only for a non-null value, so a null
     * value leaves the field unset.
     */
    public ContextParameterIdea(InputType inputType, String name, String label, Object value) {
        this.setType(inputType.name());
        this.setName(name);
        this.setLabel(label != null ? label : name);
        if (value != null) this.setValue(value);
    }

    /**
     * Returns the component, creating it on first use
     *
     * @return the component
     */
    @JsonIgnore
    public T getComponent() {
        // The component is built at most once per instance. Later calls reuse it, so settings made
        // on it by other code are kept.
        if (component == null) {
            WriteAction.run(() -> {
                createComponent();
            });
        }
        boolean isReadOnly = this.readOnly != null && this.readOnly;
        // Only a read-only flag changes the enabled state. When it is false or null, the component
        // keeps whatever state createComponent gave it, so a disabled component stays disabled.
        if (isReadOnly) {
            component.setEnabled(!isReadOnly);
        }

        // The tooltip is refreshed on every call. For example, name "count", type
        // "INTEGERUSERENTRY" and readOnly true give "count (INTEGERUSERENTRY), readOnly".
        component.setToolTipText(String.format("%s (%s)%s", name, type, isReadOnly ? ", readOnly" : ""));
        return component;
    }

    /**
     * Returns the actual value of component
     *
     * @return value created from the component's text (for example Integer)
     */
    @JsonIgnore
    public abstract Object getComponentValue();

    /**
     * Return param value.
     */
    @JsonIgnore
    public Object getParamValue() {
        // Currently the same as getComponentValue, so it needs the component to exist for
        // subclasses that read from it.
        return getComponentValue();
    }

    /**
     * Stores the component's current value as the parameter value
     */
    public void updateValueFromComponent() {
        // Goes through setValue, so a subclass override such as the JSON parsing in
        // ContextParameterInputMatrix is applied to the component's value.
        setValue(getComponentValue());
    }


    /**
     * Creates the component and sets its attributes
     */
    public abstract void createComponent();

    /**
     * Static factory for create implementation using the type if the parameter
     *
     * @param parameter the original parameter to copy the attributes
     */
    public static ContextParameterIdea fromContextParameter(@NotNull ContextParameter parameter,
                                                            @NotNull Module module,
                                                            @NotNull DefaultComboBoxModel<Partition> partitionModel,
                                                            @NotNull ConfiguratorPanel parentConfigurator) {

        // An auto-completion variant, when one can be built for the parameter, takes priority over
        // every input-type rule below.
        ContextParameterAutoCompletion contextParameterAutoCompletion = ContextParameterAutoCompletion.createIfPossible(parameter, module.getProject(), partitionModel);
        if (contextParameterAutoCompletion != null) return contextParameterAutoCompletion;

        // Enum.valueOf throws IllegalArgumentException for a type string that matches no InputType
        // constant, and NullPointerException for a null type.
        InputType inputType = InputType.valueOf(parameter.getType());

        ContextParameterIdea parameterIdea;
        switch (inputType) {
            case OPTION:
                // An OPTION parameter with this exact name gets a datasource selector. That
                // selector keeps only the value from the original parameter, with a fixed name and
                // label.
                if ("PFX_STUDIO_DS_NAME".equals(parameter.getName())) {
                    parameterIdea = new ContextParameterDatasourceSelector("PFX_STUDIO_DS_NAME",
                            "Datasource name", parameter.getValue(),null, module, partitionModel);
                } else {
                    parameterIdea = new ContextParameterOption(parameter);
                }
                break;

            case OPTIONS:
                parameterIdea = new ContextParameterOptions(parameter);
                break;

            case BOOLEANUSERENTRY:
                parameterIdea = new ContextParameterBoolean(parameter);
                break;

            case INTEGERUSERENTRY:
                parameterIdea = new ContextParameterInteger(parameter);
                break;

            case CONFIGURATOR:
            case INLINECONFIGURATOR:
                parameterIdea = new ContextParameterConfigurator(parameter, module, partitionModel, parentConfigurator);
                break;

            case DMDIMFILTER:
                parameterIdea = new ContextParameterDimFilter(parameter, module, partitionModel);
                break;

            case DMFILTERBUILDER:
                parameterIdea = new ContextParameterDMFilterBuilderUserEntry(parameter, module, partitionModel);
                break;

            case USERENTRY:
                // A USERENTRY with any config becomes numeric. A dataType of "float" gives
                // ContextParameterBigDecimal. Any other dataType, or none, gives
                // ContextParameterInteger. Without config it is plain text.
                Map parameterConfig = (Map) parameter.getParameterConfig();
                if (parameterConfig != null) {
                    String dataType = (String) parameterConfig.get("dataType");
                    if ("float".equals(dataType)) {
                        parameterIdea = new ContextParameterBigDecimal(parameter);
                    } else {
                        parameterIdea = new ContextParameterInteger(parameter);
                    }
                } else {
                    parameterIdea = new ContextParameterTextField(parameter);
                }
                break;

            case PRODUCTGROUP:
            case CUSTOMERGROUP:
                parameterIdea = new ContextParameterGroupEntry(parameter, partitionModel);
                break;

            case HIDDEN:
                parameterIdea = new ContextParameterHidden(parameter);
                break;

            case INPUTMATRIX:
                parameterIdea = new ContextParameterInputMatrix(parameter);
                break;

            case MULTITIERENTRY:
                parameterIdea = new ContextParameterMultiTierEntry(parameter);
                break;

            case FILTERBUILDER:
                parameterIdea = new ContextParameterFilterBuilderEntry(parameter, partitionModel);
                break;

            default:
                parameterIdea = new ContextParameterTextField(parameter);
                break;
        }

        return parameterIdea;
    }

    /**
     * Creates a list for the given parameters
     *
     * @param parameters the parameters to convert to idea parameters
     * @return the list of provided idea parameters
     */
    public static List<ContextParameterIdea> fromContextParameter(List<ContextParameter> parameters,
                                                                  @NotNull Module module,
                                                                  @NotNull DefaultComboBoxModel<Partition> partitionModel,
                                                                  @NotNull ConfiguratorPanel parentConfigurator) {

        // A null list gives null, not an empty list. Otherwise the result keeps the input's order
        // and size, one converted entry per parameter.
        if (parameters == null) return null;

        List<ContextParameterIdea> contextParameterIdeas = new ArrayList<>(parameters.size());
        for (ContextParameter parameter : parameters) {
            contextParameterIdeas.add(ContextParameterIdea.fromContextParameter(parameter, module, partitionModel, parentConfigurator));
        }

        return contextParameterIdeas;
    }

    /**
     * Each component has its own label
     */
    @JsonIgnore
    public JLabel createParameterLabel() {
        // The label text goes through LogicManagerUtil.inHtml. The tooltip uses the same format as
        // the component tooltip built in getComponent.
        JLabel lbl = new JLabel(LogicManagerUtil.inHtml(label));

        lbl.setToolTipText(String.format("%s (%s)%s", name, type, (this.readOnly != null && this.readOnly) ? ", readOnly" : ""));

        return lbl;
    }

    /**
     * Adds an action listener to the component
     */
    public abstract void addActionListener(ActionListener listener);
}
