/*
 * Default value contract whose Class token exposes T at runtime despite erasure.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

public interface HasDefaultValue<T> {

    T getDefaultValue();

    void setDefaultValue(T defaultValue);

    Class<T> getDefaultValueType();
}
