package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a product group (PRODUCTGROUP) or customer group (CUSTOMERGROUP) input.
 */
public class PCGroupInputBuilder extends AbstractInputBuilder<PCGroupInputBuilder, Object> {

    public PCGroupInputBuilder(InputBuilderContext builderContext, InputType inputType, String paramName) {
        // Nothing here limits inputType to the group types; it is passed through as given.
        super(builderContext, inputType, paramName);
    }
}
