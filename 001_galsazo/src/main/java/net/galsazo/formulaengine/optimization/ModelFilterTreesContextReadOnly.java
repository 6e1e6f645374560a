package net.galsazo.formulaengine.optimization;

/**
 * Read-only access to the filter trees of a model.
 */
public interface ModelFilterTreesContextReadOnly {

    /**
     * The tree of that name.
     */
    FilterTree tree(String treeName);
}
