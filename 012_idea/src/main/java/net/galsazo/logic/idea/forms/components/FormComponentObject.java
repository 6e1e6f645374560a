/*
 * Treats a group of named child components as one component whose data is a BaseMap keyed by child
 * name. setData hands each named child its own entry, or null, and getData gathers named
 * children's values into a BaseMap, returning null when nothing was gathered. Children without a
 * name are skipped in both directions.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.HashMap;

import net.galsazo.restapiclient.model.BaseMap;

public interface FormComponentObject extends FormComponentCollection {
    @Override
    default public void setData(Object data) {
        // Anything that is not a BaseMap is treated as null, which passes null to every named
        // child.
        setData(data instanceof BaseMap ? (BaseMap) data : null);
    }

    default public void setData(BaseMap data) {
        checkMandatory(data);
        getFormComponents().filter(formComponent -> formComponent.getName() != null).forEach(component -> {
            component.setData(data != null ? data.get(component.getName()) : null);
        });
    }

    @Override
    default public BaseMap getData() {
        return getData(true);
    }

    default public BaseMap getData(boolean trimToNull) {
        BaseMap data = getFormComponents()
                .filter(formComponent -> formComponent.getName() != null && (!trimToNull || formComponent.getData() != null))
                .collect(BaseMap::new, (map, formComponent) -> map.put(formComponent.getName(), formComponent.getData()), HashMap::putAll);
        return data == null || data.isEmpty() ? null : data;
    }

    default public boolean fillParentLayout() {
        return false;
    }
}
