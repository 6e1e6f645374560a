package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a single (OPTION, RADIO) or multiple (OPTIONS) choice input.
 */
public class OptionInputBuilder extends AbstractInputBuilder<OptionInputBuilder, Object> {

    public OptionInputBuilder(InputBuilderContext builderContext, InputType inputType, String paramName) {
        // Nothing here limits inputType to the choice types; it is passed through as given.
        super(builderContext, inputType, paramName);
    }
}
