// Stand-in of the IntelliJ Platform API: com.intellij.ui.content.ContentManager.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

public interface ContentManager extends Disposable {
    void addContent(Content content);

    void removeContent(Content content, boolean dispose);

    Content getContent(int index);

    int getContentCount();

    Content[] getContents();

    ContentFactory getFactory();
}
