/*
 * Builds a date range user entry by handing DATERANGEUSERENTRY and the parameter name to the
 * shared base builder.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a date range user entry.
 */
public class DateRangeInputBuilder extends AbstractInputBuilder<DateRangeInputBuilder, Object> {

    public DateRangeInputBuilder(InputBuilderContext builderContext, String paramName) {
        super(builderContext, InputType.DATERANGEUSERENTRY, paramName);
    }
}
