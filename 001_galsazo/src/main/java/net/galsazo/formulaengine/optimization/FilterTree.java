package net.galsazo.formulaengine.optimization;

/**
 * Read-only view of a named hierarchy of filters over the model input records.
 */
public interface FilterTree {
}
