/*
 * Builds a text user entry by handing STRINGUSERENTRY and the parameter name to the shared base
 * builder. VT is the value type.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a text user entry.
 */
public class StringInputBuilder<VT> extends AbstractInputBuilder<StringInputBuilder, VT> {

    public StringInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.STRINGUSERENTRY, paramName);
    }
}
