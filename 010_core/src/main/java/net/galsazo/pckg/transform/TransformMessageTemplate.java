package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Message templates: {@code MessageTemplate/<approvableType>_<uniqueName>_<locale>.html} holding the content, the
 * flat files that the Message Templates editor reads (approvableType is the workflow type name, e.g. "quote").
 */
public final class TransformMessageTemplate {

    /**
     * With "_", the key quote, a_b, en gives quote_a_b_en.html; read back, a_b stays whole as
     * uniqueName.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("MessageTemplate", "MT", Layout.TEXT, "approvableType", "uniqueName", "locale").text("content", "html").keySeparator("_");

    private TransformMessageTemplate() {
    }
}
