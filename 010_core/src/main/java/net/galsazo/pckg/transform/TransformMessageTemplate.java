package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Message templates: {@code MessageTemplate/<approvableType>/<uniqueName>/<locale>.html} holding the content.
 */
public final class TransformMessageTemplate {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("MessageTemplate", "MT", Layout.TEXT, "approvableType", "uniqueName", "locale").text("content", "html");

    private TransformMessageTemplate() {
    }
}
