/*
 * Base of every builder node: it carries the node's instance id and class id, a link to its
 * parent, and the shared id generator and call log. addInvocation records each builder call as a
 * MethodInvocation in that log and returns the fresh id, which callers such as addFilters reuse as
 * a child's instance id. NONE ends every parent chain.
 */
package net.galsazo.common.apibuilder;

public abstract class ObjectIdentity {
    /**
     * Sentinel root; its private constructor gives it its own log and generator, and path walks
     * stop on reaching it.
     */
    public static final ObjectIdentity NONE = new ObjectIdentity() {
    };

    protected final IdGenerator idGenerator;
    protected Methods m = new Methods();

    protected final String instanceId;
    protected final String classId;
    protected final ObjectIdentity parentObjectIdentity;
    protected final Invocations<MethodInvocation> invocations;

    private ObjectIdentity() {
        this.instanceId = "<NONE>";
        this.classId = "<NONE>";
        this.parentObjectIdentity = null;
        this.invocations = new Invocations<>();
        this.idGenerator = new IdGenerator();
    }

    public ObjectIdentity(String instanceId, String classId, ObjectIdentity parentObjectIdentity, IdGenerator idGenerator, Invocations<MethodInvocation> invocations) {
        // A root passes NONE as its parent, since null is rejected here.
        if (instanceId == null)
            throw new IllegalArgumentException("instanceId cannot be null");
        if (classId == null)
            throw new IllegalArgumentException("classId cannot be null");
        if (parentObjectIdentity == null)
            throw new IllegalArgumentException("parentObjectIdentity cannot be null");
        if (invocations == null)
            throw new IllegalArgumentException("invocations cannot be null");
        this.instanceId = instanceId;
        this.classId = classId;
        this.parentObjectIdentity = parentObjectIdentity;
        this.invocations = invocations;
        this.idGenerator = idGenerator;
    }

    protected String addInvocation(String methodName, Object... arguments) {
        return addInvocation(methodName, this, arguments);
    }

    protected String addInvocation(String methodName, ObjectIdentity objectNameTokenIdentity, Object... arguments) {
        // The token follows objectNameTokenIdentity's class path, which may differ from this node;
        // the id always follows this node's instance path.
        String methodNameToken = m.createMethodNameToken(objectNameTokenIdentity, methodName);

        // Ids are taken in call order, so their numbers give the order of calls across every node
        // sharing this generator.
        String id = idGenerator.getNext();

        String methodId = m.createMethodId(this, id);

        MethodInvocation op = null;
        if (arguments != null && arguments.length > 0)
            op = MethodInvocation.of(methodNameToken, methodId, arguments);
        else
            op = MethodInvocation.of(methodNameToken, methodId);

        invocations.add(op);

        return id;
    }
}
