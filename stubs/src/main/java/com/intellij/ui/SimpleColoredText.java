// Stand-in of the IntelliJ Platform API: com.intellij.ui.SimpleColoredText.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

public class SimpleColoredText {
    private final List<String> texts = new ArrayList<>();
    private final List<SimpleTextAttributes> attributes = new ArrayList<>();

    public SimpleColoredText() { }

    public SimpleColoredText(String fragment, SimpleTextAttributes attrs) { append(fragment, attrs); }

    public void append(String fragment, SimpleTextAttributes attrs) {
        texts.add(fragment);
        attributes.add(attrs);
    }

    public void appendToComponent(SimpleColoredComponent component) {
        for (int i = 0; i < texts.size(); i++) component.append(texts.get(i), attributes.get(i));
    }

    @Override
    public String toString() { return String.join("", texts); }
}
