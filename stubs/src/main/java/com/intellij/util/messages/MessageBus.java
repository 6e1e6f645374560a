// Stand-in of the IntelliJ Platform API: com.intellij.util.messages.MessageBus.
package com.intellij.util.messages;

public interface MessageBus {
    MessageBusConnection connect();

    <L> L syncPublisher(Topic<L> topic);
}
