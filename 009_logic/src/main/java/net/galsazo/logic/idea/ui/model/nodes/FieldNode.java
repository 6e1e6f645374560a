/*
 * Tree node for a field, holding its name as the user object, an optional label and a type
 * description. A field stays visible under any filter. It reports a match when its name, its label
 * or any enum constant child matches, which lets a parent node decide whether to show itself.
 * Static helpers convert between numeric field type codes and their names.
 */
package net.galsazo.logic.idea.ui.model.nodes;

import java.util.Enumeration;

import org.jetbrains.annotations.NotNull;

public class FieldNode extends HidableNode {

    String label;
    String type;

    public FieldNode(@NotNull String fieldName, String label, String type) {
        super(fieldName);
        this.label = label;
        this.type = type;
    }

    /**
     * Converts a numeric type code to its description: 3 becomes Integer, and unknown codes become
     * an empty string.
     */
    public FieldNode(@NotNull String fieldName, String label, int type) {
        this(fieldName, label, getFieldTypeDescription(type));
    }

    public String getFieldName() {
        return (String) userObject;
    }

    @Override
    public boolean applyFilter(String[] words) {
        // Visibility is set before matching, so a non-matching field is still shown; only the
        // returned flag lets its ancestors hide.
        isVisible = true;

        boolean isAccepted = isAcceptedByFilter(words, getFieldName()) || isAcceptedByFilter(words, label);

        Enumeration children = children();

        while (children.hasMoreElements()) {
            // Children are cast to EnumNode, so a field may hold only EnumNode children. Every
            // child is visited even after a match, because |= still evaluates the right-hand side.
            EnumNode node = (EnumNode) children.nextElement();
            isAccepted |= node.applyFilter(words);
        }
        return isAccepted;
    }

    public static String getFieldTypeDescription(int fieldType) {
        switch (fieldType) {
            case 1:
                return "Float";

            case 2:
                return "String";

            case 3:
                return "Integer";

            case 4:
                return "Date";

            case 5:
                return "DateTime";

            case 6:
                return "Link";

            case 7:
                return "Calc Ref";

            case 8:
                return "Entity Ref";

            default:
                return "";
        }
    }

    /**
     * fieldType must be non-null. Codes 7 and 8 match only the names
     * FIELD_TYPE_CALCRESULT_REFERENCE and FIELD_TYPE_ENTITY_REFERENCE, so the descriptions Calc
     * Ref and Entity Ref from getFieldTypeDescription map back to null, as do unknown names.
     */
    public static Integer getFieldTypeNum(String fieldType) {
        switch (fieldType.toUpperCase()) {
            case "FLOAT":
                return 1;

            case "STRING":
                return 2;

            case "INTEGER":
                return 3;

            case "DATE":
                return 4;

            case "DATETIME":
                return 5;

            case "LINK":
                return 6;

            case "FIELD_TYPE_CALCRESULT_REFERENCE":
                return 7;

            case "FIELD_TYPE_ENTITY_REFERENCE":
                return 8;

            default:
                return null;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
