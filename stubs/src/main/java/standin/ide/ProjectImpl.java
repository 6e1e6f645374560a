// Stand-in of the IntelliJ Platform API: a project opened on a directory, with one module whose content root is
// the directory.
package standin.ide;

import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Map;

public class ProjectImpl extends ComponentManagerImpl implements Project {
    private final File dir;
    private ModuleImpl module;
    private volatile boolean open;

    ProjectImpl(File dir) {
        super(Host.application().messageBus.child());
        this.dir = dir.getAbsoluteFile();
    }

    void open() {
        module = new ModuleImpl(this);
        open = true;
        createComponents(Host.plugin().projectComponents);
        module.createComponents(Host.plugin().moduleComponents);
        for (Object c : module.components()) {
            if (c instanceof ModuleComponent) {
                ((ModuleComponent) c).projectOpened();
                ((ModuleComponent) c).moduleAdded();
            }
        }
    }

    public ModuleImpl getModule() { return module; }

    public File getDirectory() { return dir; }

    public VirtualFile getBaseDir() { return LocalFileSystem.getInstance().findFileByIoFile(dir); }

    @Override
    protected Map<String, String> serviceRegistrations() { return Host.plugin().projectServices; }

    @Override
    public String getBasePath() { return dir.getPath().replace(File.separatorChar, '/'); }

    @Override
    public String getName() { return dir.getName(); }

    @Override
    public VirtualFile getProjectFile() { return null; }

    @Override
    public boolean isOpen() { return open && !isDisposed(); }

    @Override
    public void dispose() {
        open = false;
        if (module != null) {
            for (Object c : module.components()) if (c instanceof ModuleComponent) ((ModuleComponent) c).projectClosed();
            module.dispose();
        }
        super.dispose();
        Host.application().messageBus.remove(messageBus);
    }

    @Override
    public String toString() { return "Project " + getName(); }
}
