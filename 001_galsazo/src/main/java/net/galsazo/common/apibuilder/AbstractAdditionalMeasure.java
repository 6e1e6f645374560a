package net.galsazo.common.apibuilder;

import net.galsazo.common.api.chart.SeriesType;

/**
 * Records fluent calls for an extra measure as invocations on the shared list; T is the concrete
 * subclass so each setter returns it for chaining.
 */
public abstract class AbstractAdditionalMeasure<ATTACHEDTO extends ObjectIdentity, T extends AbstractAdditionalMeasure> extends BacklinkBuilder<ATTACHEDTO> {

    /**
     * The idGenerator and invocations arguments are ignored; both are taken from the parent
     * through BacklinkBuilder.
     */
    public AbstractAdditionalMeasure(String instanceId, String classId, ATTACHEDTO parentChartObjectIdentity, IdGenerator idGenerator, Invocations<MethodInvocation> invocations) {
        super(instanceId, classId, parentChartObjectIdentity);
    }

    /**
     * Sets ID of the measure.
     *
     * @param measure string that identifies the measure
     */
    public final T setMeasure(String measure) {
        addInvocation("setMeasure", measure);
        // Unchecked cast; it holds only while T is the class being declared.
        return (T) this;
    }

    /**
     * Sets the type of the series. Use SeriesType enum for possible values.
     *
     * @param seriesType type of the series
     */
    public final T setType(SeriesType seriesType) {
        addInvocation("setType", seriesType);
        return (T) this;
    }

    /**
     * Sets whether new series is rendered on the 2nd Y axis.
     *
     * @param onZAxis if True then renders series on Z axis
     */
    public final T setOnZAxis(Boolean onZAxis) {
        addInvocation("setOnZAxis", onZAxis);
        return (T) this;
    }

    /**
     * Like withPerUnit and withPercent, this records a call with no arguments, so its order in the
     * list is all it contributes.
     */
    public final T withTotal() {
        addInvocation("withTotal");
        return (T) this;
    }

    public final T withPerUnit() {
        addInvocation("withPerUnit");
        return (T) this;
    }

    public final T withPercent() {
        addInvocation("withPercent");
        return (T) this;
    }

    /**
     * Adds the aggregation of the measure.
     */
    public final T withAggregation(String aggregationFunction) {
        addInvocation("withAggregation", aggregationFunction);
        return (T) this;
    }

    /**
     * Defines the new measure as result of a sequence of operations on the input measure.
     */
    public final T withFormula() {
        // Only the call is recorded; the operations themselves come from later invocations in the
        // sequence.
        addInvocation("withFormula");
        return (T) this;
    }


}
