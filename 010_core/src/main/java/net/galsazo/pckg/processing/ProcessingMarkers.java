package net.galsazo.pckg.processing;

import java.util.Set;

/**
 * Names the transformations give a meaning of their own.
 */
public final class ProcessingMarkers {

    /**
     * The field under which a read or fetched object carries what is not part of it: {@code sourceId} (the
     * server id), {@code fsId} (the path relative to the module) and per-type parts such as {@code matrixMeta}.
     */
    public static final String PROC = "__PROC";

    /**
     * Fields the server keeps for each object; they are not written to disk nor sent on deploy.
     */
    public static final Set<String> SET_COMMON_SYSTEM_FIELDS = Set.of("id", "typedId", "version", "createDate",
            "createdBy", "lastUpdateDate", "lastUpdateBy");

    /**
     * Holds constants only and is not instantiated.
     */
    private ProcessingMarkers() {
    }
}
