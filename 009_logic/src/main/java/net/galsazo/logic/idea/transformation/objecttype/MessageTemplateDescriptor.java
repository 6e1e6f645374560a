/*
 * Supplies TransformMessageTemplate.DESCRIPTOR with the platform's AllIcons.FileTypes.Text icon.
 * Its label has no bracketed abbreviation and sorts after "Manual pricelists (MPL)" but before
 * both model labels.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import com.intellij.icons.AllIcons;

import net.galsazo.pckg.transform.TransformMessageTemplate;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class MessageTemplateDescriptor extends AbstractTypeDescriptorIdea {
    public MessageTemplateDescriptor() {
       super(AllIcons.FileTypes.Text);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformMessageTemplate.DESCRIPTOR;
    }

    public static String LABEL = "Message templates";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
