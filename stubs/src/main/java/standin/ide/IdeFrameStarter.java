// Stand-in of the IntelliJ Platform API: builds and shows the frame of a project: host menu entries, tool windows,
// shortcut bindings; it also creates the registered extensions that have no other place to show (debugger renderers,
// run configuration types, inspections) so that a broken registration shows at the start.
package standin.ide;

import com.intellij.openapi.project.Project;

import javax.swing.WindowConstants;

public final class IdeFrameStarter {
    private IdeFrameStarter() { }

    public static IdeFrame show(Project project) {
        // Unlike IntelliJ, which creates extensions lazily, these are all built at start.
        for (String tag : new String[]{"debugger.nodeRenderer", "configurationType", "localInspection", "framework.type",
                "errorHandler", "gotoSymbolContributor", "gotoClassContributor", "searchEverywhereContributor", "applicationConfigurable"}) {
            for (PluginDescriptor.Extension x : Host.plugin().extensions(tag)) Extensions.instance(x);
        }
        IdeFrame frame = new IdeFrame(project);
        Host.setFrame(frame);
        HostActions.register(project);
        frame.addToolWindows();
        frame.bindShortcuts();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
        return frame;
    }
}
