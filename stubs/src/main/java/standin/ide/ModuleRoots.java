// Stand-in of the IntelliJ Platform API: the roots of the one module: one content entry (the project directory) with
// the source folders marked in it, and the project's libraries. Changes apply at once; commit has nothing left to do.
package standin.ide;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleRoots extends ModuleRootManager {
    private static final Key<ModuleRoots> KEY = Key.create("standin.ModuleRoots");
    private static final Key<Libraries> LIBRARIES = Key.create("standin.Libraries");
    private final Module module;
    private final Entry entry = new Entry();
    private final List<Library> libraryEntries = new ArrayList<>();

    private ModuleRoots(Module module) { this.module = module; }

    public static synchronized ModuleRoots of(Module module) {
        ModuleRoots r = module.getUserData(KEY);
        if (r == null) {
            r = new ModuleRoots(module);
            module.putUserData(KEY, r);
        }
        return r;
    }

    public static synchronized LibraryTable libraries(Project project) {
        Libraries l = project.getUserData(LIBRARIES);
        if (l == null) {
            l = new Libraries();
            project.putUserData(LIBRARIES, l);
        }
        return l;
    }

    @Override public Module getModule() { return module; }
    @Override public ContentEntry[] getContentEntries() { return new ContentEntry[]{entry}; }

    @Override
    public VirtualFile[] getContentRoots() {
        VirtualFile root = entry.getFile();
        return root == null ? new VirtualFile[0] : new VirtualFile[]{root};
    }

    @Override
    public VirtualFile[] getSourceRoots() {
        List<VirtualFile> result = new ArrayList<>();
        for (SourceFolder f : entry.getSourceFolders()) if (f.getFile() != null) result.add(f.getFile());
        return result.toArray(new VirtualFile[0]);
    }

    /**
     * This is always empty: the stub's module depends on no other module. The IntelliJ Platform
     * returns the modules listed as dependencies in the module's roots.
     */
    @Override
    public Module[] getModuleDependencies() { return new Module[0]; }

    @Override
    public ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel() {
            @Override public Module getModule() { return module; }
            @Override public ContentEntry[] getContentEntries() { return ModuleRoots.this.getContentEntries(); }
            @Override public VirtualFile[] getContentRoots() { return ModuleRoots.this.getContentRoots(); }
            @Override public VirtualFile[] getSourceRoots() { return ModuleRoots.this.getSourceRoots(); }
            @Override public Module[] getModuleDependencies() { return ModuleRoots.this.getModuleDependencies(); }
            @Override public Project getProject() { return module.getProject(); }

            @Override
            public LibraryOrderEntry addLibraryEntry(Library library) {
                // The library entry reaches the module at once, before commit, and dispose undoes
                // nothing. In the IntelliJ Platform, changes to a ModifiableRootModel show only
                // after commit.
                synchronized (libraryEntries) {
                    if (!libraryEntries.contains(library)) libraryEntries.add(library);
                }
                return orderEntry(library);
            }

            @Override
            public LibraryOrderEntry findLibraryOrderEntry(Library library) {
                synchronized (libraryEntries) {
                    return libraryEntries.contains(library) ? orderEntry(library) : null;
                }
            }

            @Override public void commit() { }
            @Override public void dispose() { }
        };
    }

    private static LibraryOrderEntry orderEntry(Library library) {
        return new LibraryOrderEntry() {
            @Override public Library getLibrary() { return library; }
            @Override public String getPresentableName() { return library.getName(); }
        };
    }

    private final class Entry implements ContentEntry {
        private final List<SourceFolder> folders = new ArrayList<>();

        @Override
        public VirtualFile getFile() { return ((ProjectImpl) module.getProject()).getBaseDir(); }

        @Override
        public String getUrl() { return "file://" + module.getProject().getBasePath(); }

        @Override
        public synchronized SourceFolder[] getSourceFolders() { return folders.toArray(new SourceFolder[0]); }

        @Override
        public SourceFolder addSourceFolder(VirtualFile file, boolean isTestSource) { return add(file.getUrl(), isTestSource); }

        @Override
        public SourceFolder addSourceFolder(String url, boolean isTestSource) { return add(url, isTestSource); }

        private synchronized SourceFolder add(String url, boolean test) {
            for (SourceFolder f : folders) if (f.getUrl().equals(url)) return f;
            SourceFolder folder = new SourceFolder() {
                @Override public boolean isTestSource() { return test; }
                @Override public VirtualFile getFile() { return VirtualFileManager.getInstance().findFileByUrl(url); }
                @Override public String getUrl() { return url; }
                @Override public ContentEntry getContentEntry() { return Entry.this; }
            };
            folders.add(folder);
            return folder;
        }

        @Override
        public synchronized void removeSourceFolder(SourceFolder folder) { folders.remove(folder); }
    }

    private static final class Libraries implements LibraryTable {
        private final Map<String, Library> byName = new LinkedHashMap<>();

        @Override
        public synchronized Library createLibrary(String name) {
            Library library = new LibraryImpl(name);
            byName.put(name, library);
            return library;
        }

        @Override public synchronized Library getLibraryByName(String name) { return byName.get(name); }
        @Override public synchronized Library[] getLibraries() { return byName.values().toArray(new Library[0]); }
    }

    private static final class LibraryImpl implements Library {
        private final String name;
        private final Map<OrderRootType, List<VirtualFile>> roots = new LinkedHashMap<>();

        LibraryImpl(String name) { this.name = name; }

        @Override public String getName() { return name; }

        @Override
        public synchronized VirtualFile[] getFiles(OrderRootType type) {
            return roots.getOrDefault(type, new ArrayList<>()).toArray(new VirtualFile[0]);
        }

        @Override
        public ModifiableModel getModifiableModel() {
            return new ModifiableModel() {
                @Override
                public void addRoot(VirtualFile file, OrderRootType type) {
                    synchronized (LibraryImpl.this) {
                        // The root is added to the library at once. The IntelliJ Platform applies
                        // a library's ModifiableModel only on commit, and here commit does
                        // nothing.
                        roots.computeIfAbsent(type, t -> new ArrayList<>()).add(file);
                    }
                }

                @Override public void commit() { }
                @Override public void dispose() { }
            };
        }

        @Override public void dispose() { }
    }
}
