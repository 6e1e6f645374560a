// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionManager.
package com.intellij.openapi.actionSystem;

import standin.ide.ActionManagerImpl;

public abstract class ActionManager {
    public static ActionManager getInstance() { return ActionManagerImpl.INSTANCE; }

    public abstract ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal);

    public abstract ActionPopupMenu createActionPopupMenu(String place, ActionGroup group);

    public abstract AnAction getAction(String id);

    public abstract String getId(AnAction action);

    public abstract void registerAction(String id, AnAction action);

    public abstract void unregisterAction(String id);
}
