// Stand-in of the IntelliJ Platform API: com.intellij.ui.TextFieldWithAutoCompletionListProvider: the items a completing text field proposes.
package com.intellij.ui;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TextFieldWithAutoCompletionListProvider<T> implements Comparable<Object> {
    protected Collection<T> myVariants;

    protected TextFieldWithAutoCompletionListProvider(Collection<T> variants) { setItems(variants); }

    public void setItems(Collection<T> variants) { myVariants = variants == null ? new ArrayList<>() : new ArrayList<>(variants); }

    public Collection<T> getItems(String prefix, boolean cached, CompletionParameters parameters) {
        List<T> result = new ArrayList<>();
        for (T item : myVariants) {
            String s = getLookupString(item);
            if (prefix == null || s.toLowerCase().startsWith(prefix.toLowerCase())) result.add(item);
        }
        result.sort(this::compare);
        return result;
    }

    protected abstract String getLookupString(T item);

    protected Icon getIcon(T item) { return null; }

    protected String getTypeText(T item) { return null; }

    protected String getTailText(T item) { return null; }

    public int compare(T item1, T item2) { return getLookupString(item1).compareToIgnoreCase(getLookupString(item2)); }

    public LookupElementBuilder createLookupBuilder(T item) {
        return LookupElementBuilder.create(item, getLookupString(item)).withIcon(getIcon(item)).withTypeText(getTypeText(item))
                .withTailText(getTailText(item), true);
    }

    /**
     * Always 0 in this stub. The platform class is a Comparator of items instead, so here items
     * are ordered only by compare.
     */
    @Override
    public int compareTo(Object o) { return 0; }
}
