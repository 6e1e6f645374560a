/*
 * Creates RebateAgreementBuilder instances, whose constructor is package-private.
 */
package net.galsazo.common.apibuilder.rebateagreement;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;

public class RebateAgreementBuilders {

    //------------------------------------------------------------------------------------
    // creating a RebateAgreementBuilder
    //------------------------------------------------------------------------------------

    public static RebateAgreementBuilder newRebateAgreementBuilder(IdGenerator idGenerator,
            Invocations<MethodInvocation> invocations, Map<String, Object> rebateAgreementView, HeaderPhase phase) {
        // Consumes one id from the generator as the instance id, passes that generator on, fixes
        // the class id as "RebateAgreementBuilder" and hands the view and phase through unchanged.
        RebateAgreementBuilder rebateAgreementBuilder = new RebateAgreementBuilder(
                idGenerator.getNext(),
                "RebateAgreementBuilder",
                idGenerator,
                invocations,
                rebateAgreementView, phase);
        return rebateAgreementBuilder;
    }
}
