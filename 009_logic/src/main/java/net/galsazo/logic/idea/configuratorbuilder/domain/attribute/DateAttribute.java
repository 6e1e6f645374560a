/*
 * Date attribute whose default, min and max are RelativeDate values, with a flag for whether a
 * time part is included.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("DATE")
public class DateAttribute extends AttributeWithDefaultAndMinMax<RelativeDate, RelativeDate> {

    private boolean includeTime;

    public DateAttribute() {
    }

    public DateAttribute(String uniqueName) {
        super(uniqueName);
    }

    public boolean isIncludeTime() {
        return includeTime;
    }

    public void setIncludeTime(boolean includeTime) {
        this.includeTime = includeTime;
    }

    @JsonIgnore
    @Override
    public Class<RelativeDate> getDefaultValueType() {
        return RelativeDate.class;
    }

    @JsonIgnore
    @Override
    public Class<RelativeDate> getMinMaxValueType() {
        return RelativeDate.class;
    }
}
