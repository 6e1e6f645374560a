/*
 * Builds a customer picker input by handing CUSTOMER and the parameter name to the shared base
 * builder.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a customer picker input.
 */
public class CustomerInputBuilder extends AbstractInputBuilder<CustomerInputBuilder, Object> {

    public CustomerInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.CUSTOMER, paramName);
    }
}
