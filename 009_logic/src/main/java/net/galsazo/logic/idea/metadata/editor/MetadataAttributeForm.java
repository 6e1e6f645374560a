/*
 * Provides the editing form for one metadata attribute, whose data is held as a Map, with one
 * Swing component chosen per field name. createFormComponents resets the form, collects a
 * component for each column name and builds the layout. The fieldName text field is checked by
 * nameValidator, whose rules depend on the TypeDescriptor passed to setTypeDescriptor, so that
 * setter must run before validation for the type-specific rules to apply. Fields listed in
 * disabledFields are shown but not editable, and ignoreEvents is a flag this class only stores.
 */
package net.galsazo.logic.idea.metadata.editor;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.ui.ValidationInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;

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
     * Numeric codes offered by the fieldType combo box, in display order; each has a matching
     * entry in DATA_TYPE_LABELS.
     */
    private static final Object[] DATA_TYPE_OPTIONS = new Object[] {
            1L,
            2L,
            3L,
            4L,
            5L,
            6L,
            7L
    };

    /**
     * Display text for each code in DATA_TYPE_OPTIONS, so the combo box shows a name while the
     * stored value stays a Long.
     */
    private static final Map DATA_TYPE_LABELS = Map.of(
            1L, "Real",
            2L, "String",
            3L, "Integer",
            4L, "Date",
            5L, "Timestamp",
            6L, "link",
            7L, "Entity Reference"
            );

    private TypeDescriptor typeDescriptor;

    private boolean ignoreEvents = false;

    /**
     * Field names checked by isFieldEnabled; these fields get a component but cannot be edited.
     */
    public static Set<String> disabledFields = ImmutableSet.of("fieldValueOptions");

    public MetadataAttributeForm() {
        super(Map.class);
    }

    public void setTypeDescriptor(@NotNull TypeDescriptor typeDescriptor) {
        this.typeDescriptor = typeDescriptor;
    }

    @Override
    public FormComponent getComponentForField(@NotNull String fieldName) {

        switch (fieldName) {
            // combo
            case "fieldType":
                return new FormComboBox(DATA_TYPE_OPTIONS, false, DATA_TYPE_LABELS);

            // checkboxes
            case "readOnly":
            case "requiredField":
                return new FormJBCheckBox();

            // custom edit dialogs
            case "labelTranslations":
                return new FormDialogPopupComponentMap("label Localizations", LabelLocalizationDialog.class);

            // validated field
            case "fieldName": {
                FormJBTextField input = new FormJBTextField();
                // The validator is re-run against the current form contents, so it reads the live
                // fieldName value rather than a captured one.
                input.installValidator(this::nameValidator);
                return input;
            }
        }

        // Any field name not matched above, including unknown ones, falls back to a plain text
        // field.
        return new FormJBTextField();
    }

    public ValidationInfo nameValidator(){
        // Looks up the fieldName component by name; if the form has none, nothing is checked and
        // the method returns null.
        Optional<FormComponent> component = this.getFormComponents().stream().filter(it -> it.getName().equals("fieldName")).findFirst();

        if(component.isPresent()) {
            FormComponent jComponent = component.get();
            Object valueObj = jComponent.getData();
            // Null or any non-String data is reported as missing, but an empty String passes this
            // check.
            if(! (valueObj instanceof String)) {
                return new ValidationInfo("fieldName value is missing.", (JComponent) jComponent);
            }

            String value = valueObj.toString();
                // Names of the form attribute<digits> are accepted for every descriptor:
                // "attribute12" passes, while "attribute" (empty suffix) and "attribute 1" (space
                // is not numeric) are rejected.
                if (value.startsWith("attribute")) {
                    String v = value.substring("attribute".length());
                    if (StringUtils.trimToNull(v) == null || ! StringUtils.isNumeric(v)) {
                        return new ValidationInfo("'" + value + "' is not valid attribute ID.", (JComponent) jComponent);
                    }
                } else {
                    // For a PricingParameter only key<digits> or exactly "name" are allowed, e.g.
                    // "key5" passes and "price" is rejected.
                    if (typeDescriptor != null && typeDescriptor.equals(TransformPricingParameter.DESCRIPTOR)) {
                        if(value.startsWith("key")) {
                            String v = value.substring("key".length());

                            if (StringUtils.trimToNull(v) == null || ! StringUtils.isNumeric(v)) {
                                return new ValidationInfo("'" + value + "' is not valid key ID.", (JComponent) jComponent);
                            }
                        } else if(! value.startsWith("key") && ! value.equals("name")) {
                            return new ValidationInfo("'" + value + "' is not valid PricingParameter fieldName.", (JComponent) jComponent);
                        }
                    }

                    // A CustomerExtension accepts only "customerId" besides the attribute<digits>
                    // names; with a null descriptor none of these type checks run.
                    if(typeDescriptor != null && typeDescriptor.equals(TransformCustomerExtension.DESCRIPTOR) && ! value.equals("customerId")) {
                        return new ValidationInfo("'" + value + "' is not valid CustomerExtension fieldName.", (JComponent) jComponent);
                    }

                    if(typeDescriptor != null && typeDescriptor.equals(TransformProductExtension.DESCRIPTOR) && ! value.equals("sku")) {
                        return new ValidationInfo("'" + value + "' is not valid ProductExtension fieldName.", (JComponent) jComponent);
                    }
                }
        }

        // Null tells the IntelliJ validation API that the value has no error.
        return null;
    }

    @Override
    public JLabel getLabel(@NotNull String name) {
        return new JLabel(name);
    }

    @Override
    public boolean isFieldEnabled(@NotNull String fieldName) {
        if (disabledFields.contains(fieldName)) {
            return false;
        } else {
            return true;
        }
    }

    public void createFormComponents(String[] columns) {
        // Order matters: reset first, then collect each column name in array order, then build the
        // layout from what was collected.
        clear();
        Arrays.stream(columns).forEach(component -> collectFormComponent(component));
        buildForm();
    }

    public boolean isIgnoreEvents() {
        return ignoreEvents;
    }

    public void setIgnoreEvents(boolean ignoreEvents) {
        this.ignoreEvents = ignoreEvents;
    }
}
