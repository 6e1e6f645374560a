/*
 * AttributeLookup describes where an attribute's options come from: a data source inherited from
 * DataLookup, the column used as label or as distinct value, sorting, a filter condition and
 * display flags. Static factories preset the type code and either a label column or a target name.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

public class AttributeLookup extends DataLookup {
    private String valueAttribute;
    private String labelAttribute;
    /**
     * false means label mode and true means distinct value mode; only setLabelColumn and
     * setDistinctValueColumn switch it.
     */
    private boolean valueDistinct = false;
    private String sortBy;
    /**
     * Condition restricting the looked-up rows; Section.findReferences and replaceReferences
     * search and rewrite the node paths inside it.
     */
    private Condition filterBy;
    private String extendedLookup;
    private boolean showIncompatibleOptions = true;

    /**
     * Product and customer factories set a default label column; the extension and parameter
     * factories set a target name instead.
     */
    public static AttributeLookup product() {
        AttributeLookup lookup = new AttributeLookup();
        lookup.setTypeCode(TypeCode.PRODUCT);
        lookup.setLabelColumn("label");
        return lookup;
    }

    public static AttributeLookup customer() {
        AttributeLookup lookup = new AttributeLookup();
        lookup.setTypeCode(TypeCode.CUSTOMER);
        lookup.setLabelColumn("name");
        return lookup;
    }

    public static AttributeLookup productExtension(String extensionName) {
        AttributeLookup lookup = new AttributeLookup();
        lookup.setTypeCode(TypeCode.PRODUCTEXTENSION);
        lookup.setTargetName(extensionName);
        return lookup;
    }

    public static AttributeLookup customerExtension(String extensionName) {
        AttributeLookup lookup = new AttributeLookup();
        lookup.setTypeCode(TypeCode.CUSTOMEREXTENSION);
        lookup.setTargetName(extensionName);
        return lookup;
    }

    public static AttributeLookup priceParameter(String parameterName) {
        AttributeLookup lookup = new AttributeLookup();
        lookup.setTypeCode(TypeCode.LOOKUPTABLE);
        lookup.setTargetName(parameterName);
        return lookup;
    }

    public String getLabelAttribute() {
        return labelAttribute;
    }

    @JsonIgnore
    public String getLabelOrValueAttribute() {
        // After setDistinctValueColumn("color") both fields hold "color", so this yields "color";
        // after setLabelColumn("name") the value is null and distinct is false, so it yields
        // "name".
        return valueDistinct ? valueAttribute : labelAttribute;
    }

    public String getValueAttribute() {
        return valueAttribute;
    }

    public boolean isValueDistinct() {
        return valueDistinct;
    }

    /**
     * Switches to label mode, clearing any distinct value column set earlier.
     */
    public void setLabelColumn(String labelAttribute) {
        this.labelAttribute = labelAttribute;
        this.valueAttribute = null;
        this.valueDistinct = false;
    }

    /**
     * Switches to distinct value mode, using one column as both value and label.
     */
    public void setDistinctValueColumn(String valueAttribute) {
        this.valueAttribute = valueAttribute;
        this.labelAttribute = valueAttribute;
        this.valueDistinct = true;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public Condition getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(Condition filterBy) {
        this.filterBy = filterBy;
    }

    public void setExtendedLookup(String extendedLookup) {
        this.extendedLookup = extendedLookup;
    }

    public boolean isShowIncompatibleOptions() {
        return showIncompatibleOptions;
    }

    public void setShowIncompatibleOptions(boolean showIncompatibleValues) {
        this.showIncompatibleOptions = showIncompatibleValues;
    }

    @Override
    public String toString() {
        return "AttributeLookup{" +
                "valueAttribute='" + valueAttribute + '\'' +
                ", labelAttribute='" + labelAttribute + '\'' +
                ", valueDistinct=" + valueDistinct +
                ", sortBy='" + sortBy + '\'' +
                ", filterBy=" + filterBy +
                ", extendedLookup='" + extendedLookup + '\'' +
                ", showIncompatibleOptions=" + showIncompatibleOptions +
                '}';
    }
}
