package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a filter input over one dimension field of a datamart (fcTypedId).
 */
public class DmFilterBuilder extends AbstractInputBuilder<DmFilterBuilder, Object> {

    public DmFilterBuilder(InputBuilderContext builderContext, String paramName, String fcTypedId, String field) {
        super(builderContext, InputType.DMDIMFILTER, paramName);
        // The config keys typedId and fieldName carry fcTypedId and field as given; neither is
        // checked for null.
        cp.setConfigParameter("typedId", fcTypedId);
        cp.setConfigParameter("fieldName", field);
    }
}
