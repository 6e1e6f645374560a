/*
 * Registers the Galsazo run configuration type with the IDE, giving its display name, description,
 * logo icon from PFXIcons and fixed id. It also lists the factories that create its
 * configurations.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;

import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;

import org.jetbrains.annotations.NotNull;

public class GalsazoConfigurationType implements ConfigurationType {

    @Override
    public String getDisplayName() {
        return "Galsazo";
    }

    @Override
    public String getConfigurationTypeDescription() {
        return "Galsazo Configuration Type";
    }

    @Override
    public Icon getIcon() {
        return PFXIcons.PFX_LOGO_ICON;
    }

    /**
     * The id is a constant string, unlike the display name and description, which are shown to the
     * user.
     */
    @NotNull
    @Override
    public String getId() {
        return "GALSAZO_CONFIGURATION";
    }

    /**
     * A new array and a new factory are built on every call; the single factory makes Groovy
     * script templates.
     */
    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        return new ConfigurationFactory[] { new GalsazoConfigurationFactory(this) };
    }
}
