package net.galsazo.common.apibuilder.chart;

import net.galsazo.common.apibuilder.BacklinkBuilder;
import net.galsazo.common.apibuilder.ObjectIdentity;

/**
 * A filters block of a chart series; its calls are recorded in the series' invocation list and
 * back() returns to the series of type T.
 */
public class Filters<T extends ObjectIdentity> extends BacklinkBuilder<T> {

    /**
     * The cast is unchecked: series is taken as T without a check, so a mismatch shows up only
     * where back() is used.
     */
    @SuppressWarnings("unchecked")
    public Filters(ObjectIdentity series, String instanceId, String classId) {
        super(instanceId, classId, (T) series);
    }
}
