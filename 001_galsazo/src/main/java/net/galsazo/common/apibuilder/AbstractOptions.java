package net.galsazo.common.apibuilder;

import java.math.BigDecimal;

/**
 * Chart options builder; each setter appends one invocation and returns this as T, so chained
 * calls keep their order.
 */
public abstract class AbstractOptions<ATTACHEDTO extends ObjectIdentity, T extends AbstractOptions> extends BacklinkBuilder<ATTACHEDTO> {

    /**
     * The idGenerator and invocations arguments are unused; the parent's are inherited so every
     * call lands in one list.
     */
    public AbstractOptions(String instanceId, String classId, ATTACHEDTO parentChartObjectIdentity, IdGenerator idGenerator, Invocations<MethodInvocation> invocations) {
        super(instanceId, classId, parentChartObjectIdentity);
    }

    /**
     * Sets the title of the chart
     */
    public final T setTitle(String title) {
        addInvocation("setTitle", title);
        // The cast to T is unchecked and only correct when T names the concrete subclass.
        return (T) this;
    }

    /**
     * Sets the subtitle of the chart
     */
    public final T setSubtitle(String subtitle) {
        addInvocation("setSubtitle", subtitle);
        return (T) this;
    }

    /**
     * Sets whether we should hide the legend in the chart
     */
    public final T setHideLegend(Boolean hideLegend) {
        // Boolean, not boolean, so null can be recorded and is rendered as "null".
        addInvocation("setHideLegend", hideLegend);
        return (T) this;
    }

    /**
     * Sets whether we should hide tooltips in the chart
     */
    public final T setHideTooltips(Boolean hideTooltips) {
        addInvocation("setHideTooltips", hideTooltips);
        return (T) this;
    }

    /**
     * Sets whether the chart shows a comparison
     */
    public final T setComparison(Boolean comparison) {
        addInvocation("setComparison", comparison);
        return (T) this;
    }

    /**
     * Sets the legend label of the x axis
     */
    public final T setXLabel(String xLabel) {
        addInvocation("setXLabel", xLabel);
        return (T) this;
    }

    /**
     * Sets the legend label of the y axis
     */
    public final T setYLabel(String yLabel) {
        addInvocation("setYLabel", yLabel);
        return (T) this;
    }

    /**
     * Sets the maximum number of datapoints to be shown in a chart.
     */
    public final T setMaxDataPoints(BigDecimal maximumNumberOfDataPoints) {
        // BigDecimal values are rendered through toString, so scale is kept as given, for example
        // 10.50.
        addInvocation("setMaxDataPoints", maximumNumberOfDataPoints);
        return (T) this;
    }

    /**
     * Sets the minimum Y value in the given units to focus on the data.
     */
    public final T setYMin(BigDecimal yMin) {
        addInvocation("setYMin", yMin);
        return (T) this;
    }

    /**
     * Sets the maximum Y value in the given units to focus on the data.
     */
    public final T setYMax(BigDecimal xMax) {
        // The parameter is named xMax but is recorded as the setYMax argument.
        addInvocation("setYMax", xMax);
        return (T) this;
    }

    /**
     * Allows to configure zeta axis (the second Y axis)
     */
    public final T setShowZAxis(Boolean showZAxis) {
        // Records only the call; setZLabel, setZMin and setZMax record separate invocations.
        addInvocation("setShowZAxis", showZAxis);
        return (T) this;
    }

    /**
     * Sets the Y axis label of the zeta axis
     */
    public final T setZLabel(String zLabel) {
        addInvocation("setZLabel", zLabel);
        return (T) this;
    }

    /**
     * Sets the minimum value of the zeta axis
     */
    public final T setZMin(BigDecimal zMin) {
        addInvocation("setZMin", zMin);
        return (T) this;
    }

    /**
     * Sets the maximum value of the zeta axis
     */
    public final T setZMax(BigDecimal zMax) {
        addInvocation("setZMax", zMax);
        return (T) this;
    }

}
