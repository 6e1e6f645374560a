// Stand-in of the IntelliJ Platform API: com.intellij.openapi.components.ComponentManager.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends UserDataHolder, Disposable {
    MessageBus getMessageBus();

    <T> T getComponent(Class<T> cl);

    boolean isDisposed();

    <T> T getService(Class<T> cl);
}
