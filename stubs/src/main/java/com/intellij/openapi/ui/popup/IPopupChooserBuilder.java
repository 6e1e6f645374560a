// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.IPopupChooserBuilder.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.ListCellRenderer;

public interface IPopupChooserBuilder<T> {
    IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback);

    IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer);

    IPopupChooserBuilder<T> setTitle(String title);

    JBPopup createPopup();
}
