/*
 * Builds an editing form for a publishing template DTO on top of FormObject. It places a synthetic
 * type field ahead of the DTO's own fields and renders that field as a text field. Labels are
 * taken from the PublishingTemplateFields enum, and the name and type fields are shown disabled.
 * Each field lookup goes through the enum by field name, so names absent from the enum get no
 * label and stay enabled.
 */
package net.galsazo.logic.idea.publishingtemplateeditor;

import com.google.common.collect.ImmutableSet;

import java.awt.Component;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JLabel;

import net.galsazo.common.dto.PublishingTemplatesDTO;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.logic.idea.forms.components.FormObject;

import org.jetbrains.annotations.NotNull;

public class PublishingTemplateForm extends FormObject {

    /**
     * Fields rendered read-only. isFieldEnabled consults this set for every field found in the
     * enum.
     */
    public static Set<PublishingTemplateFields> disabledFields = ImmutableSet.of(
            PublishingTemplateFields.NAME,
            PublishingTemplateFields.TYPE);

    public PublishingTemplateForm() {
        super(PublishingTemplatesDTO.PublishingTemplateDTO.class);
    }

    @Override
    protected Stream<String> getFieldsStream() {
        // The synthetic type field is prepended so it appears first, ahead of the fields the base
        // class lists.
        return Stream.concat(Stream.of(PublishingTemplateFields.TYPE.getFieldName()), super.getFieldsStream());
    }

    @Override
    public Component getComponentForField(@NotNull String fieldName) {
        try {
            // "__TYPE" is not a declared DTO field, so it must be handled before getDeclaredField,
            // which would otherwise throw for it. Any other unknown name ends in the catch and
            // yields null.
            return PublishingTemplateFields.TYPE.getFieldName().equals(fieldName) ? new FormJBTextField(fieldName) :
                    getComponentForClass(clazz.getDeclaredField(fieldName).getType(), fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    @Override
    public JLabel getLabel(@NotNull Component component) {
        PublishingTemplateFields field = PublishingTemplateFields.findByFieldName(component.getName());

        // Components whose name matches no enum entry get no label.
        return field == null ? null : new JLabel(field.getLabel());
    }

    @Override
    public boolean isFieldEnabled(@NotNull String fieldName) {
        PublishingTemplateFields field = PublishingTemplateFields.findByFieldName(fieldName);

        // Names outside the enum default to enabled, and only NAME and TYPE are disabled.
        return field == null ? true : !disabledFields.contains(field);
    }

    public enum PublishingTemplateFields {
        NAME("name", "Name"),
        /**
         * Pseudo field with no DTO counterpart, handled specially by getFieldsStream and
         * getComponentForField.
         */
        TYPE("__TYPE", "Type"),
        PREPROCESSING_LOGIC("preprocessingLogicName", "Preprocessing Logic"),
        IS_DEFAULT("isDefault", "Default"),
        IS_CONVERTIBLE_TO_INPUT_TYPE("isConvertibleToInputType", "Convertible to Input Type"),
        IS_CONVERTIBLE_TO_PDF("isConvertibleToPdf", "Convertible to PDF"),
        TO_SIGN("isToSign", "To Sign"),
        TEMPLATE_INPUT_TYPE("templateInputType", "Template Input Type");

        private String fieldName;
        private String label;

        PublishingTemplateFields(@NotNull String fieldName, @NotNull String label) {
            this.fieldName = fieldName;
            this.label = label;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Linear search by exact field name that returns null when nothing matches. For example,
         * "isToSign" gives TO_SIGN and "label" gives null.
         */
        public static PublishingTemplateFields findByFieldName(String fieldName) {
            return Arrays.stream(PublishingTemplateFields.values())
                    .filter(e -> e.getFieldName().equals(fieldName))
                    .findFirst()
                    .orElse(null);
        }
    }
}
