/*
 * Builds an input matrix by handing INPUTMATRIX and the parameter name to the shared base builder,
 * with Object values.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds an input matrix.
 */
public class InputMatrixInputBuilder extends AbstractInputBuilder<InputMatrixInputBuilder, Object> {

    public InputMatrixInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.INPUTMATRIX, paramName);
    }
}
