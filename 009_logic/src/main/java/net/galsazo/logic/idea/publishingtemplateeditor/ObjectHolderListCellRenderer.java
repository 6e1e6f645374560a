/*
 * Renders ObjectHolder entries in a Swing list as the string form of their business key, computed
 * by the type descriptor passed in. The icon comes from that descriptor. For publishing templates,
 * the icon is instead chosen per row from the row's templateInputType, falling back to a plain
 * text icon.
 */
package net.galsazo.logic.idea.publishingtemplateeditor;

import com.intellij.icons.AllIcons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import net.galsazo.common.api.PublishingTemplateResultType;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ObjectHolderListCellRenderer extends DefaultListCellRenderer {
    private Icon icon;
    private TypeDescriptor typeDescriptor;

    public ObjectHolderListCellRenderer(TypeDescriptor typeDescriptorIn) {
        typeDescriptor = typeDescriptorIn;
        // Default icon for all rows, taken from the descriptor once at construction.
        icon = DescriptorUtil.getIcon(typeDescriptorIn);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String lineValue = null;
        if (value instanceof ObjectHolder) {
            ObjectHolder holder = (ObjectHolder) value;
            BusinessKey key = typeDescriptor.businessKey(holder.toNode());
            // Values that are not ObjectHolders are rendered with null text.
            lineValue = key.toString();

            if (TransformPublishingTemplate.DESCRIPTOR.equals(typeDescriptor)) {
                // This overwrites the shared icon field, so a later row that is not an
                // ObjectHolder keeps the last template icon chosen.
                icon = getPublishingTemplateIcon(holder);
            }
        }

        super.getListCellRendererComponent(list, lineValue, index, isSelected, cellHasFocus);
        // Set after the superclass call, which otherwise applies its own icon handling for the
        // value.
        this.setIcon(icon);

        return this;
    }

    private Icon getPublishingTemplateIcon(ObjectHolder value) {
        try {
            String type = value.getStringValue("templateInputType");

            // valueOf throws when the stored type is null or is not a PublishingTemplateResultType
            // constant, which sends control to the text-icon fallback.
            return PFXIcons.getPublishingTemplateIcon(PublishingTemplateResultType.valueOf(type));
        } catch (Exception e) {
            return AllIcons.FileTypes.Text;
        }
    }
}
