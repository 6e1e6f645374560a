package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a filter builder input over objects of a type code.
 */
public class FilterBuilderInputBuilder extends AbstractInputBuilder<FilterBuilderInputBuilder, Object> {

    public FilterBuilderInputBuilder(InputBuilderContext builderContext, String paramName, String typeCode) {
        super(builderContext, InputType.FILTERBUILDER, paramName);
        // typeCode becomes the typeCode config parameter as given, with no null check.
        cp.setConfigParameter("typeCode", typeCode);
    }
}
