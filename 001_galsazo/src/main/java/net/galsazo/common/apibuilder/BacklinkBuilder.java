/*
 * Child builders reuse the parent's id generator and call log, so a tree's calls record in one
 * list; back() logs itself and returns the parent.
 */
package net.galsazo.common.apibuilder;

public abstract class BacklinkBuilder<O extends ObjectIdentity> extends ObjectIdentity {
    public static final String METHOD_BACK = "back";

    public BacklinkBuilder(String instanceId, String classId, O backLink) {
        super(instanceId, classId, backLink, backLink.idGenerator, backLink.invocations);
    }

    public final O back() {
        addInvocation("back");
        return getParent();
    }

    protected final O getParent(){
        return (O) parentObjectIdentity;
    }
}
