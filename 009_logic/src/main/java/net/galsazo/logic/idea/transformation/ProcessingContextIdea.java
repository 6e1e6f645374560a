/*
 * Stores option flags in the processing map inherited from ProcessingContextImpl. Each with...
 * setter puts its boolean under a fixed key and returns this same instance, so calls can be
 * chained, and isWithPreferences reads one of those flags back.
 */
package net.galsazo.logic.idea.transformation;

import net.galsazo.pckg.processing.ProcessingContextImpl;

public class ProcessingContextIdea extends ProcessingContextImpl implements Cloneable {

    /**
     * Shared key so that the setter and isWithPreferences always address the same map entry.
     */
    private static String CTX_WITH_PREFERENCES = "withPreferences";

    public ProcessingContextIdea withIntactLabels(final boolean intactLabels) {
        this.processingMap().put("intactLabels", intactLabels);
        return this;
    }

    public ProcessingContextIdea withKeepUserGroups(final boolean keepUserGroups) {
        this.processingMap().put("keepUserGroups", keepUserGroups);
        return this;
    }

    public ProcessingContextIdea withIncludeData(final boolean includeData) {
        this.processingMap().put("includeData", includeData);
        return this;
    }

    public ProcessingContextIdea withSyntaxCheck(final boolean syntaxCheck) {
        this.processingMap().put("syntaxCheck", syntaxCheck);
        return this;
    }

    public ProcessingContextIdea withWithPreferences(final boolean withPreferences) {
        this.processingMap().put(CTX_WITH_PREFERENCES, withPreferences);
        return this;
    }

    public boolean isWithPreferences() {
        // A missing entry, a null or any non-Boolean value all read as false; only a stored
        // Boolean.TRUE gives true.
        return Boolean.TRUE.equals(this.processingMap().get(CTX_WITH_PREFERENCES));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Widens access to public so callers can copy a context; how the copy is made is left to
        // the superclass clone.
        return super.clone();
    }
}
