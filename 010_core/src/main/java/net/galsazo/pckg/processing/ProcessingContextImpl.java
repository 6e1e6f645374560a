/*
 * Keeps a run's options in a mutable HashMap that callers fill through processingMap().
 */
package net.galsazo.pckg.processing;

import java.util.HashMap;
import java.util.Map;

public class ProcessingContextImpl implements ProcessingContext {

    private final Map<String, Object> processingMap = new HashMap<>();

    @Override
    public Map<String, Object> processingMap() {
        return processingMap;
    }
}
