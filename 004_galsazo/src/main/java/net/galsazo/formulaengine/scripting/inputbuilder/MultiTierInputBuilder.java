/*
 * Builds a multi-tier entry input. The constructor registers a MULTITIERENTRY parameter under the
 * given name, and the two setters store the chosen sort and validation types as parameter config
 * entries under their enum constant names.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;
import net.galsazo.common.api.chart.TieredValueSortType;
import net.galsazo.common.api.chart.TieredValueValidationType;

public class MultiTierInputBuilder<VT> extends AbstractInputBuilder<MultiTierInputBuilder, VT> {

    public MultiTierInputBuilder(InputBuilderContext ctx, String paramName) {
        super(ctx, InputType.MULTITIERENTRY, paramName);
    }

    public MultiTierInputBuilder setSortType(TieredValueSortType sortType) {
        // A null sortType throws NullPointerException from name() before anything is stored.
        cp.addParameterConfigEntry("sortType", sortType.name());

        return this;
    }

    public MultiTierInputBuilder setValidationType(TieredValueValidationType validationType) {
        cp.addParameterConfigEntry("validationType", validationType.name());

        return this;
    }
}
