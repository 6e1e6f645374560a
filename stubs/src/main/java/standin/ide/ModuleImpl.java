// Stand-in of the IntelliJ Platform API: the one module of a project; its content root is the project directory.
package standin.ide;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class ModuleImpl extends ComponentManagerImpl implements Module {
    private final ProjectImpl project;

    ModuleImpl(ProjectImpl project) {
        super(project.messageBus);
        this.project = project;
    }

    @Override
    protected Map<String, String> serviceRegistrations() { return Host.plugin().moduleServices; }

    @Override
    protected Object argument(Class<?> type) {
        if (type.isInstance(project)) return project;
        return super.argument(type);
    }

    @Override
    public Project getProject() { return project; }

    @Override
    public String getName() { return project.getName(); }

    @Override
    public String toString() { return "Module " + getName(); }
}
