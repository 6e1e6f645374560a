/*
 * Draws the rows of the configurator tree. Each ConfiguratorTreeNode shows its label in bold and
 * its unique name in grey italics, with an icon that getIcon picks from its ConfiguratorNodeType.
 * When the node carries an error, an error icon replaces the type icon and the message becomes the
 * tooltip.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.renderer;

import com.intellij.icons.AllIcons;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;
import javax.swing.JTree;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.configuratorbuilder.domain.ConfiguratorNodeType;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.ConfiguratorTreeNode;

import org.jetbrains.annotations.NotNull;

public class ConfiguratorTreeRenderer extends ColoredTreeCellRenderer {

    /**
     * The icons are loaded once when the class initialises and are shared by every renderer
     * instance.
     */
    private static final Icon ICON_CONFIGURATION = PFXIcons.load("/icons/configurator/tree.svg");
    private static final Icon ICON_DYNAMIC = PFXIcons.load("/icons/configurator/comboBox.svg");
    private static final Icon ICON_STATIC = PFXIcons.load("/icons/configurator/list.svg");
    private static final Icon ICON_BOOLEAN = PFXIcons.load("/icons/configurator/checkBox.svg");
    private static final Icon ICON_NUMBER = PFXIcons.load("/icons/configurator/spinner.svg");
    private static final Icon ICON_TEXTFIELD = PFXIcons.load("/icons/configurator/textField.svg");
    private static final Icon ICON_DATE = PFXIcons.load("/icons/configurator/timeline.svg");

    /**
     * Maps each listed node type to an icon, and DECIMAL and INTEGER share the spinner icon. Any
     * type the switch does not list returns null, which leaves the row without an icon.
     */
    public static Icon getIcon(ConfiguratorNodeType type) {
        switch(type) {

            case CONFIGURATOR:
                return ICON_CONFIGURATION;

            case SECTION:
                return AllIcons.Nodes.Folder;
            case DYNAMIC_OPTIONS:
                return ICON_DYNAMIC;

            case STATIC_OPTIONS:
                return ICON_STATIC;

            case TEXT:
                return ICON_TEXTFIELD;

            case CHECKBOX:
                return ICON_BOOLEAN;

            case DECIMAL:
            case INTEGER:
                return ICON_NUMBER;

            case DATE:
                return ICON_DATE;
        }

        return null;
    }

    @Override
    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Values of any other class get no text and no icon.
        if(value instanceof ConfiguratorTreeNode) {
            String error = ((ConfiguratorTreeNode) value).getError();

            final Node node = ((ConfiguratorTreeNode) value).getNode();

            append(node.getLabel(), new SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, JBColor.BLACK));
            append(" (" + node.getUniqueName() + ") ", new SimpleTextAttributes(SimpleTextAttributes.STYLE_ITALIC, JBColor.GRAY, JBColor.LIGHT_GRAY));

            // An error takes precedence over the type, so a faulty node never shows its type icon.
            if(error != null) {
                setIcon(AllIcons.General.Error);
                setToolTipText(error);
            }
            else {
                // Swing reuses one renderer component for all rows, so the tooltip from an earlier
                // row that had an error must be cleared here.
                setToolTipText(null);
                setIcon(getIcon(ConfiguratorNodeType.of(node)));
            }
        }
    }
}
