/*
 * Renders an Attribute in a list as its own label, then its preceding path labels in parentheses,
 * then its node type in brackets.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.renderer;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.galsazo.logic.idea.configuratorbuilder.domain.ConfiguratorNodeType;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;

public class ConfiguratorNodeListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        Attribute attr = (Attribute) value;
        String text = null;
        if(attr != null) {
            List<Node> pathElements = attr.getPathElements();
            // The last path element supplies the main text; removing it leaves only the preceding
            // elements for the parenthesised trail.
            text = pathElements.remove(pathElements.size() - 1).getLabel();

            if(!pathElements.isEmpty()) {
                // For path Root, Prices, Total this yields Total (Root > Prices), and the
                // bracketed type follows.
                text += " (" + pathElements.stream().map(Node::getLabel).collect(Collectors.joining(" > ")) + ")";
            }

            text += " [" + ConfiguratorNodeType.of(attr) + "]";
        }

        // A null value passes null text on, which DefaultListCellRenderer shows as an empty cell.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
