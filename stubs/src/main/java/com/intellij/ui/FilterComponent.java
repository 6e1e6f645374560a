// Stand-in of the IntelliJ Platform API: com.intellij.ui.FilterComponent: a search field with a history of the
// filters used; each change calls filter().
package com.intellij.ui;

import com.intellij.ide.util.PropertiesComponent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public abstract class FilterComponent extends JPanel {
    private final JComboBox<String> combo = new JComboBox<>();
    private final String propertyName;
    private final int historySize;

    public FilterComponent(String propertyName, int historySize) {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.historySize = historySize;
        combo.setEditable(true);
        String history = PropertiesComponent.getInstance().getValue(propertyName, "");
        for (String h : history.split("\n")) if (!h.isEmpty()) combo.addItem(h);
        combo.setSelectedItem("");
        JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
        editor.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { filter(); }
            @Override public void removeUpdate(DocumentEvent e) { filter(); }
            @Override public void changedUpdate(DocumentEvent e) { filter(); }
        });
        editor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) { remember(); }
        });
        add(combo, BorderLayout.CENTER);
    }

    public String getFilter() { return ((JTextField) combo.getEditor().getEditorComponent()).getText(); }

    public void setFilter(String filter) { ((JTextField) combo.getEditor().getEditorComponent()).setText(filter); }

    public abstract void filter();

    /**
     * Writes the stored history only when focus leaves the field; the combo's items stay as
     * loaded, whereas the platform adds the entry to the visible history at once.
     */
    private void remember() {
        String f = getFilter();
        if (f.isEmpty()) return;
        StringBuilder history = new StringBuilder(f);
        int n = 1;
        for (int i = 0; i < combo.getItemCount() && n < historySize; i++) {
            if (!combo.getItemAt(i).equals(f)) {
                history.append('\n').append(combo.getItemAt(i));
                n++;
            }
        }
        PropertiesComponent.getInstance().setValue(propertyName, history.toString());
    }
}
