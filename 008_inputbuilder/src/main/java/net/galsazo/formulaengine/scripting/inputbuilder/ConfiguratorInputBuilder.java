package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.common.api.InputType;

/**
 * Builds a configurator input, shown inline or in a dialog; formulaName is the configurator logic.
 */
public class ConfiguratorInputBuilder<VT> extends AbstractInputBuilder<ConfiguratorInputBuilder, VT> {

    public ConfiguratorInputBuilder(InputBuilderContext builderContext, String paramName, String formulaName, boolean isInline) {
        // The input type is fixed here: INLINECONFIGURATOR when isInline is true, otherwise
        // CONFIGURATOR.
        super(builderContext, isInline ? InputType.INLINECONFIGURATOR : InputType.CONFIGURATOR, paramName);
        // The configurator logic the plug-in runs to get the nested inputs.
        cp.setUrl(formulaName);
    }
}
