/*
 * Common base for lookups, holding the TypeCode of the data source and a target name;
 * AttributeLookup and PriceLookup extend it.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import net.galsazo.logic.core.TypeCode;

public abstract class DataLookup {
    private TypeCode typeCode;
    private String targetName;

    public TypeCode getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(TypeCode typeCode) {
        this.typeCode = typeCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
