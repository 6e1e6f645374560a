package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Product extensions: {@code ProductExtension/<name>/extension.json} and {@code attributes/<attribute>.json}; on the server one PXAM row per attribute.
 */
public final class TransformProductExtension {

    /**
     * Parts are the attributes map entries, each named by its elementName under attributes/.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ProductExtension", "PXAM", Layout.DIR, "name").dir("extension.json", "attributes", "attributes", "elementName");

    private TransformProductExtension() {
    }
}
