/*
 * Holds the publishing template descriptor, a DIR layout keyed on uniqueName.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Publishing templates: {@code PublishingTemplate/<uniqueName>/template.json}.
 */
public final class TransformPublishingTemplate {

    /**
     * The last three dir arguments are null here, where the extension descriptors pass
     * "attributes", "attributes" and "elementName".
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PublishingTemplate", "PTPL", Layout.DIR, "uniqueName").dir("template.json", null, null, null);

    private TransformPublishingTemplate() {
    }
}
