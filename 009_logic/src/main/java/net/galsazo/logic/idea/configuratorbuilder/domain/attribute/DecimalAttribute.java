/*
 * Decimal attribute using BigDecimal for its default, min and max, plus a precision setting.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.math.BigDecimal;

import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;

@JsonTypeName("DECIMAL")
public class DecimalAttribute extends AttributeWithDefaultAndMinMax<BigDecimal, BigDecimal> {

    /**
     * Plain int, so it is 0 until setPrecision is called; no range is checked.
     */
    @NodeProperty
    private int precision;

    public DecimalAttribute() {
    }

    public DecimalAttribute(String uniqueName) {
        super(uniqueName);
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @JsonIgnore
    @Override
    public Class<BigDecimal> getDefaultValueType() {
        return BigDecimal.class;
    }

    @JsonIgnore
    @Override
    public Class<BigDecimal> getMinMaxValueType() {
        return BigDecimal.class;
    }
}
