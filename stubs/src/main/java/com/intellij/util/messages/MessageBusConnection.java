// Stand-in of the IntelliJ Platform API: com.intellij.util.messages.MessageBusConnection.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBusConnection extends Disposable {
    <L> void subscribe(Topic<L> topic, L handler);

    void disconnect();
}
