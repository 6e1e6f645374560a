/*
 * Holds a list of publishing template descriptions for JSON exchange through Jackson, which skips
 * unknown fields on both the outer and the nested class. Each nested entry carries a name, id,
 * several flags, a preprocessing logic name and an input type. The outer object starts with an
 * empty list, so reading it before any set gives no templates rather than null.
 */
package net.galsazo.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.common.api.PublishingTemplateResultType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishingTemplatesDTO {

    public PublishingTemplatesDTO() {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishingTemplateDTO {
        private String name;
        private String id;
        private boolean isDefault;
        private boolean isConvertibleToPdf;
        /**
         * Defaults to true, unlike the other flags, so an entry built by either constructor, or
         * read from JSON lacking this field, counts as convertible.
         */
        private boolean isConvertibleToInputType = true;
        private String preprocessingLogicName;
        private PublishingTemplateResultType templateInputType;

        private boolean isToSign;

        public PublishingTemplateDTO() {
        }

        /**
         * Leaves the PDF and signing flags false, the input-type flag true and the preprocessing
         * logic name null.
         */
        public PublishingTemplateDTO(String name, String id, boolean isDefault, PublishingTemplateResultType templateInputType) {
            this.name = name;
            this.id = id;
            this.isDefault = isDefault;
            this.templateInputType = templateInputType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Named getIsDefault rather than isDefault, so Jackson maps it to a JSON property called
         * isDefault; the other getIs accessors follow the same pattern.
         */
        public boolean getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public boolean getIsConvertibleToPdf() {
            return isConvertibleToPdf;
        }

        public void setIsConvertibleToPdf(boolean convertibleToPdf) {
            isConvertibleToPdf = convertibleToPdf;
        }
        public boolean getIsToSign() {
            return isToSign;
        }

        public void setIsToSign(boolean toSign) {
            isToSign = toSign;
        }

        public String getPreprocessingLogicName() {
            return preprocessingLogicName;
        }

        public void setPreprocessingLogicName(String preprocessingLogicName) {
            this.preprocessingLogicName = preprocessingLogicName;
        }

        public PublishingTemplateResultType getTemplateInputType() {
            return templateInputType;
        }

        public void setTemplateInputType(PublishingTemplateResultType templateInputType) {
            this.templateInputType = templateInputType;
        }

        public boolean getIsConvertibleToInputType() {
            return isConvertibleToInputType;
        }

        public void setIsConvertibleToInputType(boolean convertibleToInputType) {
            isConvertibleToInputType = convertibleToInputType;
        }
    }

    private List<PublishingTemplateDTO> templates = new ArrayList<>();

    public List<PublishingTemplateDTO> getTemplates() {
        return templates;
    }

    /**
     * Replaces the whole list, so a null passed here undoes the empty-list default.
     */
    public void setTemplates(List<PublishingTemplateDTO> templates) {
        this.templates = templates;
    }


}
