// Stand-in of the IntelliJ Platform API: com.intellij.codeInsight.lookup.LookupElementBuilder: a completion item (text, icon, type and tail text).
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;
import java.util.LinkedHashSet;
import java.util.Set;

public class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final Object object;
    private Icon icon;
    private String typeText;
    private String tailText;
    private final Set<String> allLookupStrings = new LinkedHashSet<>();

    private LookupElementBuilder(String lookupString, Object object) {
        this.lookupString = lookupString;
        this.object = object;
        allLookupStrings.add(lookupString);
    }

    public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString, lookupString); }

    public static LookupElementBuilder create(Object object) { return new LookupElementBuilder(String.valueOf(object), object); }

    public static LookupElementBuilder create(Object object, String lookupString) { return new LookupElementBuilder(lookupString, object); }

    /**
     * Each with method here changes and returns this same builder, while IntelliJ's builder is
     * immutable and returns a new copy.
     */
    public LookupElementBuilder withIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public LookupElementBuilder withTypeText(String typeText) {
        this.typeText = typeText;
        return this;
    }

    /**
     * grayed is ignored here; IntelliJ uses it to gray the tail text.
     */
    public LookupElementBuilder withTailText(String tailText, boolean grayed) {
        this.tailText = tailText;
        return this;
    }

    public LookupElementBuilder withLookupString(String another) {
        if (another != null) allLookupStrings.add(another);
        return this;
    }

    public Set<String> getAllLookupStrings() { return allLookupStrings; }

    @Override public String getLookupString() { return lookupString; }
    @Override public Object getObject() { return object; }
    public Icon getIcon() { return icon; }
    public String getTypeText() { return typeText; }
    public String getTailText() { return tailText; }
}
