/*
 * Shows FieldInfo entries in a list using FieldInfo.toString, which gives the label with the name
 * in parentheses.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;

public class FieldInfoListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        FieldInfo field = (FieldInfo) value;
        // Both null and the EMPTY sentinel render as a blank cell, so an empty choice looks like
        // nothing is selected.
        final String fieldName = (field != null && field != FieldInfo.EMPTY) ? field.toString() : null;
        return super.getListCellRendererComponent(list, fieldName, index, isSelected, cellHasFocus);
    }
}
