/*
 * Wraps a context parameter with a Swing form component chosen from its input type, name and, when
 * given, a module and partition model. The constructors store the fields and then call
 * createComponent, which calls resolveComponent. resolveComponent first tries an auto-completion
 * field, then falls back to a switch over the input type. Callers read the component through
 * getComponent, copy its data back into value with updateValueFromComponent, and release it
 * through dispose.
 */
package net.galsazo.logic.idea.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.forms.components.FormComboBox;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormDMFilterBuilder;
import net.galsazo.logic.idea.forms.components.FormDatamartSelector;
import net.galsazo.logic.idea.forms.components.FormDateField;
import net.galsazo.logic.idea.forms.components.FormDialogPopupComponentList;
import net.galsazo.logic.idea.forms.components.FormDialogPopupComponentMap;
import net.galsazo.logic.idea.forms.components.FormJBCheckBox;
import net.galsazo.logic.idea.forms.components.FormJBDecimalField;
import net.galsazo.logic.idea.forms.components.FormJBHidden;
import net.galsazo.logic.idea.forms.components.FormJBList;
import net.galsazo.logic.idea.forms.components.FormJBLongField;
import net.galsazo.logic.idea.forms.components.FormJBRadio;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.logic.idea.forms.components.VariableItemComponent;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.editor.logic.ConfiguratorPanel;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClientException;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper class which adds UI support to the ContextParameter
 */
public class ContextParameterIdea extends ContextParameter implements Disposable {

    /**
     * Built by createComponent and read back in getComponent, updateValueFromComponent and
     * dispose. JsonIgnore keeps this UI object out of JSON serialization.
     */
    @JsonIgnore
    protected FormComponent component;

    /**
     * Builds no component, so createComponent must be called before getComponent,
     * updateValueFromComponent or dispose, since they use component without a null check.
     */
    @SuppressWarnings("unused")
    public ContextParameterIdea() {
    }

    /**
     * A null label falls back to name. No module or partition model is passed, so the
     * auto-completion branch of resolveComponent is skipped and the type switch alone picks the
     * component.
     */
    public ContextParameterIdea(InputType inputType, String name, String label, Object value, List valueOptions) {
        this.type = inputType.name();
        this.name = name;
        this.label = label != null ? label : name;
        this.value = value;
        this.valueOptions = valueOptions;
        createComponent(null, null, null);
    }

    public ContextParameterIdea(InputType inputType, String name, String label, Object value) {
        this(inputType, name, label, value, null);
    }

    /**
     * create ContextParameter of type InputType.STRINGUSERENTRY.
     * @param name TextField name
     * @return ContextParameterIdea instance
     */
    public static ContextParameterIdea createStringParameter(String name) {
        return new ContextParameterIdea(InputType.STRINGUSERENTRY, name, name, null);
    }

    /**
     * create ContextParameter of type InputType.OPTION.
     * @param name combobox name
     * @param label combobox label
     * @return ContextParameterIdea instance
     */
    public static ContextParameterIdea createOptionParameter(String name, String label) {
        return new ContextParameterIdea(InputType.OPTION, name, label, null);
    }

    /**
     * Passing a module and partition model makes resolveComponent try an auto-completion text
     * field before the type switch.
     */
    public static ContextParameterIdea createStringAutoCompletion(String name, @NotNull Module module,
                                                                  @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        return new ContextParameterIdea(InputType.STRINGUSERENTRY, name, name, module, partitionModel);
    }

    public static ContextParameterIdea createLongAutoCompletion(String name, @NotNull Module module,
                                                                @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        return new ContextParameterIdea(InputType.INTEGERUSERENTRY, name, name, module, partitionModel);
    }

    /**
     * Unlike the other constructors, this one does not set value or valueOptions.
     */
    public ContextParameterIdea(InputType inputType, String name, String label, @NotNull Module module,
                                @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super();
        type = inputType.name();
        this.name = name;
        this.label = label;
        this.label = name;

        createComponent(module, partitionModel, null);
    }

    @JsonIgnore
    public FormComponent getComponent() {
        // A null readOnly counts as not read-only.
        boolean isReadOnly = readOnly != null && readOnly;
        // The component is only ever disabled here, never re-enabled, so a component disabled
        // elsewhere stays disabled.
        if (isReadOnly) {
            component.setEnabled(!isReadOnly);
        }
        // For example, name "Qty" with type INTEGERUSERENTRY and readOnly true gives the tooltip
        // "Qty (INTEGERUSERENTRY), readOnly".
        component.getMainComponent().setToolTipText(String.format("%s (%s)%s", name, type, isReadOnly ? ", readOnly" : ""));

        return component;
    }

    public void createComponent(Module module, DefaultComboBoxModel<Partition> partitionModel, Disposable parentDisposable) {
        this.component = resolveComponent(module, partitionModel, parentDisposable);
    }

    /**
     * Returns a new component on each call without storing it; createComponent stores the result.
     */
    public FormComponent resolveComponent(Module module, DefaultComboBoxModel<Partition> partitionModel, Disposable parentDisposable) {
        // The auto-completion path needs both module and partitionModel. An
        // IllegalArgumentException from either factory falls through to the type switch below.
        if (null != module && null != partitionModel) {
            try {
                // The name "ProductSKU" selects VariableItemComponent ahead of the generic
                // auto-completion field.
                if("ProductSKU".equals(this.name)){
                    return new VariableItemComponent(this, module.getProject(), partitionModel);
                }

                return PfxTextFieldWithAutoCompletion.createComponent(name, type,
                        value, module.getProject(), partitionModel);
            } catch (IllegalArgumentException e) {/* fall through */}
        }
        // valueOf throws IllegalArgumentException if type matches no InputType constant. This
        // happens outside the try above, so the exception reaches the caller.
        InputType inputType = InputType.valueOf(type);
        switch (inputType) {
            case STRINGUSERENTRY:
                return new FormJBTextField(this);

            case OPTION:
                // The parameter named PFX_STUDIO_DS_NAME gets a datamart selector labelled with
                // this.label instead of a plain combo box.
                if ("PFX_STUDIO_DS_NAME".equals(this.name)) {
                    return new FormDatamartSelector(this.label, false);
                }
                // The flag passed is false only for PFX_STUDIO_TYPECODE and true for every other
                // name.
                return new FormComboBox(this, !"PFX_STUDIO_TYPECODE".equals(this.name));

            case OPTIONS:
                return new FormJBList(this);

            case BOOLEANUSERENTRY:
                return new FormJBCheckBox( this);

            case INTEGERUSERENTRY:
                return new FormJBLongField(this);

            case DATEUSERENTRY:
                return new FormDateField(this);

            // With a config, dataType "float" gives a decimal field and any other or missing
            // dataType gives a long field. Without a config, the text field below is used.
            case USERENTRY:
                {
                    Map parameterConfig = (Map) getParameterConfig();
                    if (parameterConfig != null) {
                        String dataType = (String) parameterConfig.get("dataType"); // float or long
                        if ("float".equals(dataType)) {
                            return new FormJBDecimalField( this);
                        } else {
                            return new FormJBLongField( this);
                        }
                    }
                }
                return new FormJBTextField(this);

            case HIDDEN:
                return new FormJBHidden(this);

            case INPUTMATRIX:
                return new FormDialogPopupComponentList( this);

            case RADIO:
                return new FormJBRadio(this);

            case MULTITIERENTRY:
                return FormDialogPopupComponentMap.createMultiTierDialog(this);

            case CONFIGURATOR:
            case INLINECONFIGURATOR:
                // module and partitionModel are passed as they arrived and may be null here.
                return new ConfiguratorPanel(this, module, partitionModel, parentDisposable);

            case DMDIMFILTER:
                // All three values stay null unless url parses, and the auto-completion provider
                // then receives those nulls.
                String datamartName = null;
                TypeCode typeCode = null;
                String fieldName = null;
                // Example: url "Sales.X/Region" splits into "Sales.X" and "Region", and then
                // "Sales" and "X". The type code is looked up by "X" and the field name is
                // "Region". If the metadata lookup for typed id "Sales.X" returns a unique name,
                // that name becomes datamartName and url is rewritten; otherwise datamartName is
                // "Sales".
                if (url instanceof String) {
                    String[] parts = url.split("/");
                    if (parts.length >= 2) {
                        String[] typeCodeParts = parts[0].split("\\.");
                        if (typeCodeParts.length > 1) {
                            typeCode = TypeCode.findByShortName(typeCodeParts[1]);
                            fieldName = parts[1];
                            String translatedDatamartName = getTableName(module, partitionModel, parts[0], typeCode);
                            if (translatedDatamartName != null) {
                                datamartName = translatedDatamartName;
                                // Writing the translated name back into url means a later parse
                                // finds the unique name instead of the typed id.
                                setUrl(datamartName, typeCode, fieldName);
                            } else {
                                datamartName = typeCodeParts[0];
                            }
                        }
                    }
                }
                return PfxTextFieldWithAutoCompletion.createDatamartAutoCompletionProvider(module.getProject(), partitionModel, typeCode,
                        datamartName, fieldName, value);

            case DMFILTERBUILDER:
                return new FormDMFilterBuilder(this, module, partitionModel);

            case PRODUCTGROUP:
            case CUSTOMERGROUP:
                return FormDialogPopupComponentMap.createFilterDialog(this, partitionModel);

            case FILTERBUILDER:
                return FormDialogPopupComponentMap.createFilterBuilderFilterDialog( this, partitionModel);

            // These types have no dedicated component and get a plain text field, the same as any
            // unlisted type.
            case ADVANCEDHIDDEN:
            case CHECKLIST:
            case FORMATTEDTEXTAREA:
            case LABEL:
            case MASSUPDATE:
            case MATRIX2D:
            case MATRIX:
            case TABLE:
            default:
                return new FormJBTextField(this);
        }
    }

    public void setUrl(String datamartName, TypeCode typeCode, String fieldName) {
        // Builds the "datamart.shortName/field" form that the DMDIMFILTER branch parses, so a
        // rewritten url round-trips through that parser.
        url = datamartName + "." + typeCode.getShortName() + "/" + fieldName;
    }

    private static @Nullable String getTableName(Module module, DefaultComboBoxModel<Partition> partitionModel, String typedId, TypeCode typeCode) {
        // The lookup uses whichever partition is currently selected in the shared model.
        Partition partition = (Partition) partitionModel.getSelectedItem();
        try {
            // Returns the datamart's uniqueName, or null when no datamart matches or the metadata
            // call throws PfxClientException.
            Map<String, Object> datamart = MetadataComponent.getInstance(module).getMetadataInstance(partition).getMetasDatamartByTypedId(typeCode, typedId);
            if (datamart == null) {
                return null;
            }
            return (String) datamart.get("uniqueName");
        } catch (PfxClientException e) { /* fall through */}
        return null;
    }

    /**
     * update the ContextParameter value from the component contents
     * @return true on difference between new and old value
     */
    public boolean updateValueFromComponent(){
        // Keeps the previous value so the change check below can compare against it.
        Object oldValue = value;
        value = component.getData();

        // a Long replaced by a BigDecimal counts as changed only for a different numeric value
        if(oldValue instanceof Long && value instanceof BigDecimal){
            // Examples with old 5L: new 6 or 6.5 give true, and new 5 or 5.00 give false.
            // Scale is ignored; only the numeric value is compared.
            return ((BigDecimal)value).compareTo(BigDecimal.valueOf((Long)oldValue)) != 0;
        }
        // ObjectUtils.equals treats two nulls as equal, so null to null reports no change, while
        // null to a value reports a change.
        return !ObjectUtils.equals(oldValue, value);
    }

    @JsonIgnore
    public JLabel createParameterLabel(){
        // enrichHtml turns the label into the text shown. The tooltip uses the same format as the
        // one in getComponent.
        JLabel lbl = new JLabel(LogicManagerUtil.enrichHtml(label));
        lbl.setToolTipText(String.format("%s (%s)%s", name, type, readOnly  != null && readOnly ? ", readOnly" : ""));
        // Hidden parameters still get a label, drawn in gray to set them apart.
        if (isHidden()) {
            lbl.setForeground(JBColor.GRAY);
        }
        return lbl;
    }

    public void dispose() {
        // Only components that implement Disposable are released. Disposer.dispose also disposes
        // anything registered under the component as its parent.
        if (component instanceof Disposable) {
            Disposer.dispose((Disposable) component);
        }
    }
}
