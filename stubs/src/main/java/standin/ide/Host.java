// Stand-in of the IntelliJ Platform API: the host's state: the application, the plug-in's plugin.xml, the open
// projects, and the frame of standin.IdeMain when one is shown (null when the plug-in's code runs without a screen).
package standin.ide;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Host {
    public static final Logger LOG = Logger.getInstance(Host.class);
    private static ApplicationImpl application;
    private static PluginDescriptor plugin;
    private static final List<ProjectImpl> projects = new ArrayList<>();
    private static volatile IdeFrame frame;

    private Host() { }

    public static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : Host.class.getClassLoader();
    }

    public static synchronized ApplicationImpl application() {
        if (application == null) {
            application = new ApplicationImpl();
            application.createComponents(plugin().applicationComponents);
        }
        return application;
    }

    public static synchronized PluginDescriptor plugin() {
        if (plugin == null) plugin = PluginDescriptor.load(classLoader());
        return plugin;
    }

    /**
     * Opens a directory as a project with one module (content root = the directory), creating the project and module
     * components that plugin.xml registers. Works without a screen; tests use it to get a project and its module.
     */
    public static ProjectImpl openProject(File dir) {
        application();
        Extensions.ensureLoaded();
        ProjectImpl project = new ProjectImpl(dir);
        synchronized (Host.class) {
            projects.add(project);
        }
        project.open();
        return project;
    }

    /** The one module of a project opened by {@link #openProject}. */
    public static Module module(Project project) { return ((ProjectImpl) project).getModule(); }

    public static void closeProject(Project project) {
        synchronized (Host.class) {
            projects.remove(project);
        }
        project.dispose();
    }

    public static synchronized List<ProjectImpl> projects() { return new ArrayList<>(projects); }

    public static IdeFrame frame() { return frame; }

    static void setFrame(IdeFrame f) { frame = f; }
}
