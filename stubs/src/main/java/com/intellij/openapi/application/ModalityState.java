// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.ModalityState. The stand-in's Swing thread
// runs queued work whether a dialog is open or not, so one state serves every caller.
package com.intellij.openapi.application;

public final class ModalityState {
    private static final ModalityState ANY = new ModalityState();

    private ModalityState() {}

    public static ModalityState current() { return ANY; }
}
