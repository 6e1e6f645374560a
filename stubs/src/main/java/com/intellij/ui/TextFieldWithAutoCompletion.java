// Stand-in of the IntelliJ Platform API: com.intellij.ui.TextFieldWithAutoCompletion: while typing (or on
// Ctrl+Space) a popup lists the provider's items that start with the word before the caret; Enter or a click puts
// the chosen one in place of that word.
package com.intellij.ui;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

public class TextFieldWithAutoCompletion<T> extends LanguageTextField {
    private final TextFieldWithAutoCompletionListProvider<T> provider;
    /**
     * This stub stores the flag but never reads it, while the platform uses it to show a
     * completion hint.
     */
    private final boolean showCompletionHint;
    private final JPopupMenu popup = new JPopupMenu();
    private final DefaultListModel<LookupElement> items = new DefaultListModel<>();
    private final JList<LookupElement> list = new JList<>(items);
    private boolean inserting;

    public TextFieldWithAutoCompletion(Project project, TextFieldWithAutoCompletionListProvider<T> provider, boolean showCompletionHint, String text) {
        super(project, text, true);
        this.provider = provider;
        this.showCompletionHint = showCompletionHint;
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof LookupElementBuilder) {
                    LookupElementBuilder b = (LookupElementBuilder) value;
                    setIcon(b.getIcon());
                    String tail = b.getTailText() == null ? "" : b.getTailText();
                    String type = b.getTypeText() == null ? "" : "   " + b.getTypeText();
                    setText(b.getLookupString() + tail + type);
                }
                return this;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) { insertSelected(); }
        });
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { later(); }
            @Override public void removeUpdate(DocumentEvent e) { later(); }
            @Override public void changedUpdate(DocumentEvent e) { }
        });
        textComponent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Ctrl+Space is fixed here, while the platform opens completion through the
                // code-completion shortcut of its keymap.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                    e.consume();
                    complete(true);
                } else if (popup.isVisible()) {
                    int i = list.getSelectedIndex();
                    if (e.getKeyCode() == KeyEvent.VK_DOWN) list.setSelectedIndex(Math.min(items.size() - 1, i + 1));
                    else if (e.getKeyCode() == KeyEvent.VK_UP) list.setSelectedIndex(Math.max(0, i - 1));
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) insertSelected();
                    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) popup.setVisible(false);
                    else return;
                    e.consume();
                }
            }
        });
        textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "none");
    }

    public static TextFieldWithAutoCompletion<String> create(Project project, Collection<String> items, Icon icon, boolean showCompletionHint, String text) {
        return new TextFieldWithAutoCompletion<>(project, new TextFieldWithAutoCompletionListProvider<String>(items) {
            @Override protected String getLookupString(String item) { return item; }
            @Override protected Icon getIcon(String item) { return icon; }
        }, showCompletionHint, text);
    }

    public TextFieldWithAutoCompletionListProvider<T> getProvider() { return provider; }

    public void setVariants(Collection<T> variants) { provider.setItems(variants); }

    private void later() {
        if (!inserting) SwingUtilities.invokeLater(() -> complete(false));
    }

    private String prefix() {
        String text = textComponent.getText();
        int caret = Math.min(textComponent.getCaretPosition(), text.length());
        int start = caret;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1)) && ",;()".indexOf(text.charAt(start - 1)) < 0) start--;
        return text.substring(start, caret);
    }

    private void complete(boolean explicit) {
        if (!textComponent.isShowing() || !textComponent.hasFocus()) return;
        String prefix = prefix();
        if (prefix.isEmpty() && !explicit) {
            popup.setVisible(false);
            return;
        }
        items.clear();
        for (T item : provider.getItems(prefix, false, new CompletionParameters(explicit ? 1 : 0))) items.addElement(provider.createLookupBuilder(item));
        if (items.isEmpty()) {
            popup.setVisible(false);
            return;
        }
        list.setSelectedIndex(0);
        list.setVisibleRowCount(Math.min(10, items.size()));
        popup.pack();
        popup.show(textComponent, 0, textComponent.getHeight());
        textComponent.requestFocusInWindow();
    }

    private void insertSelected() {
        LookupElement chosen = list.getSelectedValue();
        popup.setVisible(false);
        if (chosen == null) return;
        String text = textComponent.getText();
        int caret = Math.min(textComponent.getCaretPosition(), text.length());
        int start = caret - prefix().length();
        inserting = true;
        try {
            setText(text.substring(0, start) + chosen.getLookupString() + text.substring(caret));
            textComponent.setCaretPosition(start + chosen.getLookupString().length());
        } finally {
            inserting = false;
        }
    }
}
