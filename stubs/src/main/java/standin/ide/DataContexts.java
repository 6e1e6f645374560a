// Stand-in of the IntelliJ Platform API: the data context of a component: its own data providers and its parents',
// then what the frame knows (the project, the selected file, the selected editor).
package standin.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;
import java.awt.Component;
import java.util.List;

public final class DataContexts {
    public static final String PROVIDER_KEY = "standin.DataProvider";

    private DataContexts() { }

    public static DataContext forComponent(Component component) {
        return new DataContext() {
            @Override
            public Object getData(String dataId) { return dataOf(component, dataId); }
        };
    }

    static Object dataOf(Component component, String dataId) {
        for (Component c = component; c != null; c = c.getParent()) {
            DataProvider provider = null;
            if (c instanceof JComponent) provider = (DataProvider) ((JComponent) c).getClientProperty(PROVIDER_KEY);
            if (provider == null && c instanceof DataProvider) provider = (DataProvider) c;
            if (provider != null) {
                Object data = provider.getData(dataId);
                if (data != null) return data;
            }
        }
        if (PlatformDataKeys.CONTEXT_COMPONENT.is(dataId)) return component;
        IdeFrame frame = Host.frame();
        Project project = frame != null ? frame.getProject() : null;
        if (project == null) {
            List<ProjectImpl> projects = Host.projects();
            if (projects.size() == 1) project = projects.get(0);
        }
        if (CommonDataKeys.PROJECT.is(dataId)) return project;
        if (frame == null) return null;
        if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return frame.getSelectedFile(component);
        if (CommonDataKeys.VIRTUAL_FILE_ARRAY.is(dataId)) {
            VirtualFile file = frame.getSelectedFile(component);
            return file == null ? null : new VirtualFile[]{file};
        }
        if (CommonDataKeys.EDITOR.is(dataId)) return frame.getSelectedEditor(component);
        if (CommonDataKeys.PSI_FILE.is(dataId)) {
            VirtualFile file = frame.getSelectedFile(component);
            return file == null || project == null ? null : PsiManager.getInstance(project).findFile(file);
        }
        return null;
    }
}
