/*
 * List-valued composite: getData collects each child's data in stream order, nulls included, and
 * non-List input to setData(Object) becomes null.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.List;
import java.util.stream.Collectors;

public interface FormComponentList extends FormComponentCollection {

    @Override
    default void setData(Object data) {
        setData(data instanceof List ? (List) data : null);
    }

    void setData(List data);

    @Override
    default List getData() {
        return getFormComponents().map(component -> component.getData()).collect(Collectors.toList());
    }
}
