// Stand-in of the IntelliJ Platform API: com.intellij.openapi.components.ServiceManager.
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import standin.ide.ComponentManagerImpl;

public class ServiceManager {
    public static <T> T getService(Class<T> serviceClass) { return ApplicationManager.getApplication().getService(serviceClass); }

    public static <T> T getService(Project project, Class<T> serviceClass) { return project.getService(serviceClass); }

    public static <T> T getServiceIfCreated(Project project, Class<T> serviceClass) {
        // Throws ClassCastException for any other Project implementation, unlike the platform.
        return ((ComponentManagerImpl) project).getServiceIfCreated(serviceClass);
    }
}
