/*
 * Generic attribute base storing a default value of type D and min and max bounds of type M;
 * subclasses supply the runtime type tokens.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

public abstract class AttributeWithDefaultAndMinMax<D, M> extends Attribute implements HasDefaultValue<D>, HasMinMax<M> {

    private D defaultValue;
    private M min;
    private M max;

    public AttributeWithDefaultAndMinMax() {
    }

    /**
     * Package-private, so only subclasses in this package can pass a unique name through it.
     */
    AttributeWithDefaultAndMinMax(String uniqueName) {
        super(uniqueName);
    }

    @Override
    public D getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(D defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public M getMin() {
        return min;
    }

    @Override
    public void setMin(M min) {
        this.min = min;
    }

    @Override
    public M getMax() {
        return max;
    }

    @Override
    public void setMax(M max) {
        this.max = max;
    }
}
