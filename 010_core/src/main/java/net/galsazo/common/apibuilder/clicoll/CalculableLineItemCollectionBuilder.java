package net.galsazo.common.apibuilder.clicoll;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.AbstractBuilder;
import net.galsazo.common.apibuilder.BuilderResult;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;

/**
 * Records the calls a header logic makes on a calculable line item collection (quote, contract,
 * rebate agreement); T is the concrete builder returned for chaining.
 */
public abstract class CalculableLineItemCollectionBuilder<T extends CalculableLineItemCollectionBuilder> extends AbstractBuilder {

    /**
     * The header phase the logic runs in; null where no header logic runs.
     */
    protected final HeaderPhase phase;

    public CalculableLineItemCollectionBuilder(String instanceId, String classId, IdGenerator idGenerator,
            Invocations<MethodInvocation> invocations, HeaderPhase phase) {
        super(instanceId, classId, idGenerator, invocations);
        this.phase = phase;
    }

    /**
     * Records adding the input, or replacing the input of that name, on the line item lineId.
     */
    @SuppressWarnings("unchecked")
    public T addOrUpdateInput(String lineId, Map<String, Object> input) {
        // Only the call is recorded. The lineId is not checked against the collection's line
        // items, so an unknown id is passed on as given.
        addInvocation("addOrUpdateInput", lineId, input);
        // This cast is unchecked. Each subclass must declare itself as T, or chaining fails with a
        // ClassCastException at the caller.
        return (T) this;
    }

    @Override
    public abstract BuilderResult<?> build();
}
