// Stand-in of the IntelliJ Platform API: the launcher of the host. It reads the plug-in's META-INF/plugin.xml from the
// classpath, creates what it registers, opens the directory as a project with one module and shows the frame.
package standin;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import standin.ide.Host;
import standin.ide.IdeFrameStarter;

import javax.swing.SwingUtilities;
import java.io.File;

public final class IdeMain {
    private IdeMain() { }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
        if (!dir.isDirectory()) {
            System.err.println("Usage: standin.IdeMain <projectDir> (" + dir + " is not a directory)");
            System.exit(2);
        }
        Project project = openProject(dir);
        SwingUtilities.invokeAndWait(() -> IdeFrameStarter.show(project));
    }

    /**
     * Opens a directory as a project with one module (content root = the directory), with the services and components
     * plugin.xml registers; needs no screen. Tests use it: {@code Project p = IdeMain.openProject(dir); Module m = IdeMain.module(p);}
     */
    public static Project openProject(File dir) { return Host.openProject(dir); }

    /** The one module of a project opened by {@link #openProject}. */
    public static Module module(Project project) { return Host.module(project); }

    /** Closes a project opened by {@link #openProject}, disposing its components and services. */
    public static void closeProject(Project project) { Host.closeProject(project); }
}
