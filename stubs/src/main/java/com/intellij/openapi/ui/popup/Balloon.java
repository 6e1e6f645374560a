// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.Balloon.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.ui.awt.RelativePoint;

public interface Balloon extends Disposable {
    enum Position { below, above, atLeft, atRight }

    void show(RelativePoint target, Position preferredPosition);

    void hide();
}
