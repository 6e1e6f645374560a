// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ex.ActionUtil.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import standin.ide.ActionManagerImpl;

import java.awt.Component;
import java.awt.event.InputEvent;

public class ActionUtil {
    /** Updates the action for the component's data, runs it if enabled, then runs onDone. */
    public static void invokeAction(AnAction action, Component component, String place, InputEvent inputEvent, Runnable onDone) {
        ActionManagerImpl.perform(action, component, place, inputEvent);
        if (onDone != null) onDone.run();
    }
}
