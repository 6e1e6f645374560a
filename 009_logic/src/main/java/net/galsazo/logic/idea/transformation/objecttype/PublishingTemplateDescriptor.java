/*
 * Binds the publishing template transform type to a display label and to the platform's text file
 * type icon, instead of an icon from PFXIcons.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import com.intellij.icons.AllIcons;

import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PublishingTemplateDescriptor extends AbstractTypeDescriptorIdea {

    public PublishingTemplateDescriptor() {
        super(AllIcons.FileTypes.Text);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformPublishingTemplate.DESCRIPTOR;
    }

    /**
     * Static and not final, so getLabel returns whatever value this holds when it is called.
     */
    static public String LABEL = "Publishing Templates";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
