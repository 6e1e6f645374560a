/*
 * Describes a selectable field by its name, an optional label and a FieldType parsed from text
 * without regard to case. A shared EMPTY instance is recognised by identity in
 * FieldInfoListCellRenderer, which shows it as a blank cell.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.model;

public class FieldInfo {

    /**
     * Sentinel meaning no field is chosen; callers compare against this instance, not against its
     * name.
     */
    public static final FieldInfo EMPTY = new FieldInfo("__EMPTY__NADA__PRAZDNE__", "", FieldType.UNRECOGNIZED);
    private final String name;
    private final String label;
    private final FieldType type;

    public FieldInfo(String name, String label, String type) {
        this.name = name;
        this.label = label;
        this.type = FieldType.fromString(type);
    }

    public FieldInfo(String name, String label, FieldType type) {
        this.name = name;
        this.label = label;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * With label Price and name price, true gives Price (price) and false gives Price; a null
     * label gives price either way.
     */
    public String toString(boolean showNameAndLabel) {

        //If there isn't label specified, the name is the label, repeating it would make no sense
        if (label != null) {
            if (showNameAndLabel)
                return label + " (" + name + ")";
            else
                return label;
        }
        else {
            return name;
        }
    }

    public FieldType getType() {
        return type;
    }

    public enum FieldType {
        STRING,
        FLOAT,
        INTEGER,
        LONG,
        DATE,
        DATETIME,
        BOOLEAN,
        LINK,
        UNRECOGNIZED;

        /**
         * Matches enum names ignoring case, so date or DATE both give DATE; text with no match
         * gives UNRECOGNIZED rather than failing.
         */
        public static FieldType fromString(String fieldType){
            for(FieldType type : FieldType.values()){
                if(type.name().toLowerCase().equals(fieldType.toLowerCase()))
                    return type;
            }
            return UNRECOGNIZED;
        }
    }
}
