/*
 * Renders nodes of a metadata tree: enum, field, class and text nodes, each with its own text
 * fragments and icon. Every fragment except plain text goes through a case-insensitive matcher
 * built from the tree's "TREE_FILTER" client property, so filter hits are highlighted. Selection
 * colors come from a plain Swing tree renderer in the constructor. Secondary text is drawn in
 * gray, such as field types, unlabeled fields named "attribute…" and class type codes.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.icons.AllIcons;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.text.Matcher;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.ui.model.nodes.ClassNode;
import net.galsazo.logic.idea.ui.model.nodes.EnumNode;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.ui.model.nodes.ObjectInstanceNode;
import net.galsazo.logic.idea.ui.model.nodes.TextNode;

import org.jetbrains.annotations.NotNull;

public class MetaDataTreeRenderer extends ColoredTreeCellRenderer {

    /**
     * Selection colors of the look and feel's default tree renderer, read once at construction and
     * used instead of the tree's own.
     */
    Color selectionBackground;
    Color selectionForeground;

    public MetaDataTreeRenderer() {
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        selectionBackground = renderer.getBackgroundSelectionColor();
        selectionForeground = renderer.getTextSelectionColor();
    }

    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Color backgroundColor = isSelected ? selectionBackground : tree.getBackground();
        Color foregroundColor = isSelected ? selectionForeground : tree.getForeground();

        SimpleTextAttributes basicAttr = new SimpleTextAttributes(backgroundColor, foregroundColor, JBColor.RED, SimpleTextAttributes.STYLE_PLAIN);
        // Gray variant for secondary text. It keeps the row background so selection still shows.
        SimpleTextAttributes grayedAttrs = new SimpleTextAttributes(backgroundColor, JBColor.GRAY, JBColor.RED, SimpleTextAttributes.STYLE_PLAIN);

        // Filter information to highlight filtered items
        Object filter = tree.getClientProperty("TREE_FILTER");
        if (filter == null) {
            filter = "";
        }

        // The '*' prefix lets the filter match from any position. An absent filter becomes empty,
        // so the pattern is just "*".
        Matcher matcher = NameUtil.buildMatcher("*" + filter, NameUtil.MatchingCaseSensitivity.NONE);

        // Enum nodes show only their field name, with the enum icon.
        if (value instanceof EnumNode) {
            EnumNode enumNode = (EnumNode) value;
            final String fieldName = enumNode.getFieldName();
            SpeedSearchUtil.appendColoredFragmentForMatcher(fieldName, this, basicAttr, matcher, backgroundColor, true);
            setIcon(AllIcons.Nodes.Enum);

        } else if (value instanceof FieldNode) {
            FieldNode fieldNode = (FieldNode) value;
            final String fieldName = fieldNode.getFieldName();
            // A field whose name starts with "attribute" is grayed only while it has no label.
            // Giving it a label restores the normal color.
            SimpleTextAttributes fieldNameAttr = fieldName.startsWith("attribute") && fieldNode.getLabel() == null ? grayedAttrs : basicAttr;

            SpeedSearchUtil.appendColoredFragmentForMatcher(fieldName, this, fieldNameAttr, matcher, backgroundColor, true);

            // Uses the selection background color as text color, setting the label apart from the
            // name.
            SimpleTextAttributes labelAttrs = new SimpleTextAttributes(backgroundColor, selectionBackground, JBColor.RED, SimpleTextAttributes.STYLE_PLAIN);

            if (fieldNode.getLabel() != null) {
                SpeedSearchUtil.appendColoredFragmentForMatcher(" " + fieldNode.getLabel(), this, labelAttrs, matcher, backgroundColor, true);
            }

            // The type always follows in gray. For example, name "total", label "Total" and type
            // "int" read as "total Total int".
            SpeedSearchUtil.appendColoredFragmentForMatcher(" " + fieldNode.getType(), this, grayedAttrs, matcher, backgroundColor, true);
            setIcon(AllIcons.Nodes.Field);

        } else if (value instanceof ClassNode) {
            ClassNode classNode = (ClassNode) value;

            TypeCode typeCode = classNode.getTypeCode();
            final String className = classNode.getName();
            SpeedSearchUtil.appendColoredFragmentForMatcher(className, this, basicAttr, matcher, backgroundColor, true);

            // Object instance nodes omit the type code. Other class nodes append its short name in
            // parentheses when a type code exists.
            if (!(value instanceof ObjectInstanceNode)) {
                if (typeCode != null) {
                    SpeedSearchUtil.appendColoredFragmentForMatcher(" (" + typeCode.getShortName() + ")", this, grayedAttrs, matcher, backgroundColor, true);
                }
            }

            Icon icon;
            // The error state wins over the node kind. Object instances fall back to the
            // exception-class icon when no type-code icon is found.
            if (classNode.isError()) {
                icon = AllIcons.General.Error;
            } else if (value instanceof ObjectInstanceNode) {
                icon = PFXIcons.getTypeCodeIcon(typeCode);

                if (icon == null) {
                    icon = AllIcons.Nodes.ExceptionClass;
                }

            } else {
                icon = AllIcons.Nodes.Class;
            }

            setIcon(icon);
        } else if (value instanceof TextNode) {
            // Text nodes are appended with default attributes and no filter highlighting.
            this.append(((TextNode) value).getText());
        }
    }
}
