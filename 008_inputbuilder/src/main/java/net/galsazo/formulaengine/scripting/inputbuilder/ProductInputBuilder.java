/*
 * Builds a product picker input by handing PRODUCT and the parameter name to the shared base
 * builder, with Object values.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a product picker input.
 */
public class ProductInputBuilder extends AbstractInputBuilder<ProductInputBuilder, Object> {

    public ProductInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.PRODUCT, paramName);
    }
}
