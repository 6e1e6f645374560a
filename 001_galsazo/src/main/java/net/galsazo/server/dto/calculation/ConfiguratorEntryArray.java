/*
 * Carries a list of configurator entries as one complex result whose result type is always the
 * CONFIGURATORENTRYARRAY name; Jackson fills it through the setter and skips unknown JSON
 * properties.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.common.api.CalculationResultType;

/**
 * Several configurator entries returned by one element.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfiguratorEntryArray implements ComplexCalculationResult {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so a new instance never returns null here, though setEntries can replace the
     * list with any list, null included.
     */
    private List<ConfiguratorEntry> entries = new ArrayList<>();

    public List<ConfiguratorEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ConfiguratorEntry> entries) {
        this.entries = entries;
    }

    @Override
    public String getResultType() {
        return CalculationResultType.CONFIGURATORENTRYARRAY.name();
    }
}
