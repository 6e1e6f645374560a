package net.galsazo.common.apibuilder.rebateagreement;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;
import net.galsazo.common.apibuilder.Methods;
import net.galsazo.common.apibuilder.clicoll.CalculableLineItemCollectionBuilder;

/**
 * Base builder for Rebate Agreements; every method call is recorded as an invocation.
 */
public class BasicRebateAgreementBuilder<T extends BasicRebateAgreementBuilder> extends CalculableLineItemCollectionBuilder<T> {

    /** Creates a new BasicRebateAgreementBuilder.*/
    public BasicRebateAgreementBuilder(String instanceId, String classId, IdGenerator idGenerator,
            Invocations<MethodInvocation> invocations,
            HeaderPhase phase) {
        super(instanceId, classId, idGenerator, invocations, phase);
        // Replaces the method registry set by the superclass with a fresh Methods instance.
        m = new Methods();
    }

    /**
     * Records the build call.
     * @return A BuilderResult containing all method invocations recorded so far.
     */
    @Override
    public RebateAgreementBuilderResult build() {
        // Logged before the snapshot, so the returned list ends with "build".
        addInvocation("build");
        RebateAgreementBuilderResult r = new RebateAgreementBuilderResult();
        r.invocations = invocations.get();
        return r;
    }
}
