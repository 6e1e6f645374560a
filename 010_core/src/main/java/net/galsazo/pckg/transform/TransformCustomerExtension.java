package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Customer extensions: {@code CustomerExtension/<name>/extension.json} and {@code attributes/<attribute>.json}; on the server one CXAM row per attribute.
 */
public final class TransformCustomerExtension {

    /**
     * Keyed by name; each entry of the attributes map becomes attributes/<elementName>.json next
     * to extension.json.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CustomerExtension", "CXAM", Layout.DIR, "name").dir("extension.json", "attributes", "attributes", "elementName");

    private TransformCustomerExtension() {
    }
}
