/*
 * Map-valued composite in which each named child holds the entry under its name; unnamed children
 * are ignored in both directions.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.HashMap;

import net.galsazo.restapiclient.model.BaseMap;

public interface FormComponentObject extends FormComponentCollection {

    @Override
    default void setData(Object data) {
        setData(data instanceof BaseMap ? (BaseMap) data : null);
    }

    default void setData(BaseMap data) {
        checkMandatory(data);
        // Null data passes null to every named child, which clears it.
        getFormComponents()
                .filter(formComponent -> formComponent.getName() != null)
                .forEach(
                component -> component.setData(data != null ? data.get(component.getName()) : null)
        );
    }

    @Override
    default BaseMap getData() {
        return getData(true);
    }

    default BaseMap getData(boolean trimToNull) {
        // With trimToNull, children whose data is null are left out: children a="x" and b=null
        // give {a=x}, or {a=x, b=null} without trimming.
        BaseMap data = getFormComponents()
                .filter(formComponent -> formComponent.getName() != null
                        && (!trimToNull ||  formComponent.getData() != null))
                .collect(
                BaseMap::new,
                (map, formComponent) -> map.put(formComponent.getName(), formComponent.getData()),
                HashMap::putAll
        );

        // An empty result becomes null, so a form with nothing filled in returns null rather than
        // an empty map.
        return data != null && !data.isEmpty() ? data : null;
    }
}
