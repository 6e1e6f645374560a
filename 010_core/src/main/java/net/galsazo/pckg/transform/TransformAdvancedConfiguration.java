/*
 * Holds a single shared descriptor for advanced configuration entries, using the TEXT layout keyed
 * on uniqueName and mapping the field "value" to a text file with extension "txt".
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Advanced configuration options: {@code AdvancedConfiguration/<uniqueName>.txt} holding the value.
 */
public final class TransformAdvancedConfiguration {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("AdvancedConfiguration", "AP", Layout.TEXT, "uniqueName").text("value", "txt");

    private TransformAdvancedConfiguration() {
    }
}
