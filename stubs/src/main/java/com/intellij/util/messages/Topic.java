// Stand-in of the IntelliJ Platform API: com.intellij.util.messages.Topic, a named message channel of listeners of one type.
package com.intellij.util.messages;

public class Topic<L> {
    private final String name;
    private final Class<L> listenerClass;

    public Topic(String name, Class<L> listenerClass) {
        this.name = name;
        this.listenerClass = listenerClass;
    }

    public String getDisplayName() { return name; }

    public Class<L> getListenerClass() { return listenerClass; }

    @Override
    public String toString() { return name; }
}
