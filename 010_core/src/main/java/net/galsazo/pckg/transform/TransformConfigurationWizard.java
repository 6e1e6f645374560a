/*
 * Holds the configuration wizard descriptor, a DIR layout keyed on uniqueName, as a single final
 * reference in a non-instantiable class.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Configuration wizards.
 */
public final class TransformConfigurationWizard {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ConfigurationWizard", "CW", Layout.DIR, "uniqueName");

    private TransformConfigurationWizard() {
    }
}
