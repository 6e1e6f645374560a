// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.AnActionEvent.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
    private final InputEvent inputEvent;
    private final DataContext dataContext;
    private final String place;
    private final Presentation presentation;

    public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation) {
        this.inputEvent = inputEvent;
        this.dataContext = dataContext;
        this.place = place;
        this.presentation = presentation;
    }

    public Presentation getPresentation() { return presentation; }

    public <T> T getData(DataKey<T> key) { return dataContext.getData(key); }

    public Project getProject() { return dataContext.getData(CommonDataKeys.PROJECT); }

    public DataContext getDataContext() { return dataContext; }

    public InputEvent getInputEvent() { return inputEvent; }

    public String getPlace() { return place; }

    public ActionManager getActionManager() { return ActionManager.getInstance(); }
}
