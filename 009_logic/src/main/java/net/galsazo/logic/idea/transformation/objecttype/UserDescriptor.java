/*
 * Binds the user transform type to the users icon and a display label, through the shared
 * descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformUser;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class UserDescriptor extends AbstractTypeDescriptorIdea{
    public UserDescriptor() {
        super(PFXIcons.USERS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformUser.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field on each call, so a reassignment reaches every
     * instance.
     */
    static public String LABEL = "Users (U)";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
