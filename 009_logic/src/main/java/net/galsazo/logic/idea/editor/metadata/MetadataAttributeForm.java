/*
 * Builds the editing form for one metadata attribute held as a Map, creating one Swing component
 * per column name and checking the attribute's field name against the rules of the current type
 * descriptor. buildForm turns column names into components through getComponentForField, which
 * names each component after its field. nameValidator relies on that name to find the fieldName
 * input. setTypeDescriptor should be called before validation runs, because with no descriptor
 * only the attribute-prefix rule is checked.
 */
package net.galsazo.logic.idea.editor.metadata;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import net.galsazo.logic.idea.forms.components.FormComboBox;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormDialogPopupComponentMap;
import net.galsazo.logic.idea.forms.components.FormJBCheckBox;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.logic.idea.forms.components.FormObject;
import net.galsazo.logic.idea.ui.LabelLocalizationDialog;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class MetadataAttributeForm extends FormObject {
    /**
     * Data type codes offered by the fieldType combo box. Each code has a label in
     * DATA_TYPE_LABELS, so 4L is shown as Date.
     */
    private static final Object[] DATA_TYPE_OPTIONS = new Object[]{1L, 2L, 3L, 4L, 5L, 6L, 7L};

    private static final Map DATA_TYPE_LABELS = Map.of( 1L, "Real", 2L, "String", 3L, "Integer", 4L, "Date", 5L, "Timestamp", 6L, "link",  7L, "Entity Reference");

    /**
     * Chooses which naming rule nameValidator applies beyond the attribute prefix. When it is
     * null, no type-specific rule applies.
     */
    private TypeDescriptor typeDescriptor;
    private boolean ignoreEvents = false;

    public MetadataAttributeForm() {
        super(Map.class);
    }

    public void setTypeDescriptor(@NotNull TypeDescriptor typeDescriptor){
        this.typeDescriptor = typeDescriptor;
    }

    @Override
    public Component getComponentForField(@NotNull String fieldName) {
        Component component = resolveComponentForField(fieldName);
        // nameValidator looks up the fieldName input by this name, so it is only found if it was
        // created through this method.
        component.setName(fieldName);
        return component;
    }

    protected Component resolveComponentForField(@NotNull String fieldName) {
        switch (fieldName) {
            case "fieldType":
                return new FormComboBox(DATA_TYPE_OPTIONS, false, DATA_TYPE_LABELS);
            case "readOnly":
            case "requiredField":
                return new FormJBCheckBox();
            case "labelTranslations":
                return new FormDialogPopupComponentMap("label Localizations", LabelLocalizationDialog.class);
            case "fieldName":
                FormJBTextField input = new FormJBTextField();
                // The validator reads the form's current fieldName component again, not this
                // instance directly.
                input.installValidator(this::nameValidator);

                return input;
            default:
                 return new FormJBTextField();
        }
    }

    /**
     * Returns null when the name is accepted or no fieldName component exists; otherwise it
     * returns a ValidationInfo anchored to that component. A name starting with attribute needs a
     * digit suffix: attribute12 passes, while attribute and attributeX fail. For other names,
     * PricingParameter accepts name or key plus digits (key5 passes, key fails), CustomerExtension
     * accepts only customerId, and ProductExtension accepts only sku.
     */
    public ValidationInfo nameValidator() {
        Optional<FormComponent> component = getFormComponents().filter( it -> it.getName().equals("fieldName")).findFirst();
        if (component.isPresent()) {
            FormComponent jComponent = component.get();
            Object valueObj = jComponent.getData();
            // Null or any non-String value is reported as missing.
            if (!(valueObj instanceof String)) {
                return new ValidationInfo("fieldName value is missing.", (JComponent) jComponent);
            } else {
                String value = valueObj.toString();
                if (!value.startsWith("attribute")) {
                    // The branch order matters: this branch rejects pricing names that are neither
                    // key-prefixed nor name, so the next branch only ever sees key-prefixed
                    // pricing values.
                    if (typeDescriptor != null && typeDescriptor.equals(TransformPricingParameter.DESCRIPTOR) && !value.startsWith("key") && !value.equals("name")) {
                        return new ValidationInfo("'" + value + "' is not valid PricingParameter fieldName.", (JComponent) jComponent);
                    } else if ( typeDescriptor != null && typeDescriptor.equals(TransformPricingParameter.DESCRIPTOR) && value.startsWith("key")) {
                        String v = value.substring("key".length());
                        // trimToNull rejects an empty suffix, which isNumeric alone would accept,
                        // and isNumeric rejects anything else that is not a digit, as in key 5.
                        if (StringUtils.trimToNull(v) == null || !StringUtils.isNumeric(v)) {
                            return new ValidationInfo("'" + value + "' is not valid key ID.", (JComponent) jComponent);
                        }
                    } else if (typeDescriptor != null && typeDescriptor.equals(TransformCustomerExtension.DESCRIPTOR) && !value.equals("customerId")) {
                        return new ValidationInfo("'" + value + "' is not valid CustomerExtension fieldName.", (JComponent) jComponent);
                    } else if (typeDescriptor != null && typeDescriptor.equals(TransformProductExtension.DESCRIPTOR) && !value.equals("sku")) {
                        return new ValidationInfo("'" + value + "' is not valid ProductExtension fieldName.", (JComponent) jComponent);
                    }
                } else {
                    String v = value.substring("attribute".length());
                    if (StringUtils.trimToNull(v) == null || !StringUtils.isNumeric(v)) {
                        return new ValidationInfo("'" + value + "' is not valid attribute ID.", (JComponent) jComponent);
                    }
                }
            }
        }
        return null;
    }
    /**
     * Field names that isFieldEnabled reports as disabled; every other name counts as enabled.
     */
    public static Set<String> disabledFields = ImmutableSet.of("fieldValueOptions");

    @Override
    public boolean isFieldEnabled(@NotNull String fieldName) {
        return !disabledFields.contains(fieldName);
    }

    public void buildForm(String[] columns) {
        // Clearing first means rebuilding with a new column set replaces the old form instead of
        // adding to it. The new components keep the order of the columns.
        removeAll();
        List<Component> components = Arrays.stream(columns).map( component -> getComponentForField(component))
                .collect(Collectors.toList());

       buildForm(components);
    }

    /**
     * This class only stores the flag for callers to set and read; nothing here acts on it.
     */
    public boolean isIgnoreEvents() {
        return ignoreEvents;
    }

    public void setIgnoreEvents(boolean ignoreEvents) {
        this.ignoreEvents = ignoreEvents;
    }

}
