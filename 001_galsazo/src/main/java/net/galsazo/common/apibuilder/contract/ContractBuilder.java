/*
 * Wraps a contract view for scripted building: each public method passes its own name to
 * addInvocation before doing its work, and build hands back whatever invocations.get() returns
 * inside a new ContractBuilderResult. One view object backs both getContractView and the
 * ContractHelper made once in the constructor.
 */
package net.galsazo.common.apibuilder.contract;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;
import net.galsazo.common.apibuilder.ObjectIdentity;
import net.galsazo.common.apibuilder.clicoll.CalculableLineItemCollectionBuilder;
import net.galsazo.domain.Contract;

public class ContractBuilder extends CalculableLineItemCollectionBuilder<ContractBuilder> {

    private final Object contractView;
    private final ContractHelper helper;

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    ContractBuilder(String instanceId, String classId, ObjectIdentity parentObjectIdentity,
            IdGenerator idGenerator, Invocations<MethodInvocation> invocations,
            Object contractView, HeaderPhase phase) {
        super(instanceId, classId, idGenerator, invocations, phase);
        this.contractView = contractView;
        // The view is cast to Map here and to Contract in getContractView, so it must be both; a
        // value that is not a Map fails here with ClassCastException.
        this.helper = new ContractHelper((Map<String, Object>) contractView);
    }

    //------------------------------------------------------------------------------------
    // public interface
    //------------------------------------------------------------------------------------

    public Contract getContractView() {
        addInvocation("getContractView");
        return (Contract) contractView;
    }

    public ContractHelper getHelper() {
        addInvocation("getHelper");
        return helper;
    }

    //------------------------------------------------------------------------------------

    @Override
    public ContractBuilderResult build() {
        // Recording build before invocations.get() is read puts the build call itself among the
        // recorded invocations.
        addInvocation("build");
        ContractBuilderResult r = new ContractBuilderResult();
        r.invocations = invocations.get();
        return r;
    }
}
