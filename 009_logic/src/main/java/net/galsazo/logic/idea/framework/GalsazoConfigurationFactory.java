/*
 * Supplies the run-configuration factory for the Galsazo configuration type, whose template is a
 * Groovy script run configuration; GalsazoConfigurationType builds one instance each time its
 * factories are requested.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.groovy.runner.GroovyScriptRunConfiguration;

public class GalsazoConfigurationFactory extends ConfigurationFactory {
    private static final String FACTORY_NAME = "Galsazo configuration factory";

    /**
     * Protected, so the factory is created from within this package, as GalsazoConfigurationType
     * does, with that type as its owner.
     */
    protected GalsazoConfigurationFactory(final ConfigurationType type) {
        super(type);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(final Project project) {
        // The template is a Groovy script run configuration named "Demo"; new Galsazo run
        // configurations start as copies of it.
        return new GroovyScriptRunConfiguration("Demo", project, this);
    }

    @Override
    public String getName() {
        return FACTORY_NAME;
    }

    /**
     * The id is the display name itself, so changing FACTORY_NAME also changes the factory id.
     */
    @Override
    public String getId() {
        return getName();
    }
}
