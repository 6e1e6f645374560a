package net.galsazo.common.apibuilder;

/**
 * Root of a builder tree: NONE is its parent, so its classId and instanceId are the first segment
 * of every token and id below it.
 */
public abstract class AbstractBuilder extends ObjectIdentity {
    public static final String METHOD_BUILD = "build";

    /**
     * Ids and invocations passed here are shared by every descendant built through
     * BacklinkBuilder.
     */
    public AbstractBuilder(String instanceId, String classId, IdGenerator idGenerator, Invocations<MethodInvocation> invocations) {
        super(instanceId, classId, NONE, idGenerator, invocations);
    }

    /**
     * Creates a BuilderResult object from the all the methods invoked on the Builder instance.
     */
    public abstract BuilderResult<?> build();
}
