// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.BalloonBuilder.
package com.intellij.openapi.ui.popup;

public interface BalloonBuilder {
    BalloonBuilder setAnimationCycle(int time);

    BalloonBuilder setBlockClicksThroughBalloon(boolean block);

    BalloonBuilder setCloseButtonEnabled(boolean enabled);

    BalloonBuilder setHideOnClickOutside(boolean hide);

    Balloon createBalloon();
}
