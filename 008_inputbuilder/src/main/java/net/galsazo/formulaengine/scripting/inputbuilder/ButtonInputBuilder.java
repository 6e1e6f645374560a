/*
 * Builds a button input by handing BUTTON and the parameter name to the shared base builder.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a button input.
 */
public class ButtonInputBuilder<VT> extends AbstractInputBuilder<ButtonInputBuilder, VT> {

    public ButtonInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.BUTTON, paramName);
    }
}
