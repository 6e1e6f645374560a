/*
 * Gives portlet DTOs a fluent way to set width and height, kept in a lazily created layout map
 * that Jackson writes as "layout". Each dimension is a small map of value and unit under the key
 * "w" or "h", and the overloads without a unit use pixels.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import net.galsazo.formulaengine.scripting.portlets.Portlet;

public abstract class AbstractPortletDto implements Portlet {

    @JsonProperty
    protected Map<String, Object> layout;

    public Portlet withWidth(int width, String unit) {
        // Overwrites any earlier width: withWidth(50, "%") stores w as value 50 with unit "%".
        layout().put("w", value(width, unit));
        return this;
    }

    public Portlet withHeight(int height, String unit) {
        layout().put("h", value(height, unit));
        return this;
    }

    public Portlet withLayout(int width, int height, String unit) {
        layout().put("w", value(width, unit));
        layout().put("h", value(height, unit));
        return this;
    }

    public Portlet withLayout(int width, int height, String wUnit, String hUnit) {
        layout().put("w", value(width, wUnit));
        layout().put("h", value(height, hUnit));
        return this;
    }


    protected Map<String, Object> value(int value, String unit) {
        // Builds a fresh map on every call, so width and height never share one.
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("value", value);
        valueMap.put("unit", unit);
        return valueMap;
    }
    protected Map<String, Object> layout() {
        // Creates the map on first use, so the with* methods work without setLayout; after
        // setLayout(null), the next call starts a new empty map.
        if (layout == null) {
            layout = new HashMap<String, Object>();
        }
        return layout;
    }


    @Override
    public Portlet withWidth(int width) {
        // withWidth(300) stores w as value 300 with unit px.
        return this.withWidth(width, "px");
    }

    @Override
    public Portlet withHeight(int height) {
        return this.withHeight(height, "px");
    }

    @Override
    public Portlet withLayout(int width, int height) {
        return this.withLayout(width, height, "px");
    }

    public void setLayout(Map<String, Object> layout) {
        // Replaces the whole map and drops any width and height set earlier.
        this.layout = layout;
    }

}
