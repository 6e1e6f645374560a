/*
 * Min and max bounds contract, with a Class token for T.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

public interface HasMinMax<T> {

    T getMin();

    void setMin(T min);

    T getMax();

    void setMax(T max);

    Class<T> getMinMaxValueType();
}
