// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.frameworkSupport.FrameworkSupportModel.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface FrameworkSupportModel extends UserDataHolder {
    Project getProject();

    void addFrameworkListener(FrameworkSupportModelListener listener);
}
