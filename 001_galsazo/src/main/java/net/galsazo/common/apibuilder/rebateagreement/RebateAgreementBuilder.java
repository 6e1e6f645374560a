/*
 * Wraps a rebate agreement view for recording: the getters pass their names to addInvocation
 * before returning, and build comes from BasicRebateAgreementBuilder, which records "build" and
 * returns a RebateAgreementBuilderResult with invocations.get().
 */
package net.galsazo.common.apibuilder.rebateagreement;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;

public class RebateAgreementBuilder extends BasicRebateAgreementBuilder<RebateAgreementBuilder> {

    private final Object rebateAgreementView;
    private final RebateAgreementHelper helper;

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    RebateAgreementBuilder(String instanceId, String classId, IdGenerator idGenerator,
            Invocations<MethodInvocation> invocations, Object rebateAgreementView,
            HeaderPhase phase) {
        super(instanceId, classId, idGenerator, invocations, phase);
        this.rebateAgreementView = rebateAgreementView;
        // Only the Map cast is applied to the view, and getRebateAgreementView returns it as a
        // plain Object, so a value that is not a Map fails here with ClassCastException.
        this.helper = new RebateAgreementHelper((Map<String, Object>) rebateAgreementView);
    }

    //------------------------------------------------------------------------------------
    // public interface
    //------------------------------------------------------------------------------------

    public Object getRebateAgreementView() {
        addInvocation("getRebateAgreementView");
        return rebateAgreementView;
    }

    public RebateAgreementHelper getHelper() {
        addInvocation("getHelper");
        return helper;
    }
}
