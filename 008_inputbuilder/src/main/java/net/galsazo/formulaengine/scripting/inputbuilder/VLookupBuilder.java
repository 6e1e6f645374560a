package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a choice input over the values of a pricing parameter (lookup table).
 */
public class VLookupBuilder extends AbstractInputBuilder<VLookupBuilder, Object> {

    public VLookupBuilder(InputBuilderContext builderContext, String paramName) {
        // The input type is always OPTION, a single choice.
        super(builderContext, InputType.OPTION, paramName);
    }
}
