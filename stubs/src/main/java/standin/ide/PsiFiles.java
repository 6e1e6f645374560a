// Stand-in of the IntelliJ Platform API: the PSI of a project's files. A JSON file gives a JsonFile whose values are
// built from Jackson's tree of its text; a Groovy file gives a GroovyFile holding its name and script class (no Groovy
// parser); other files a plain PsiFile; directories a PsiDirectory. One PSI object per file while it is unchanged.
package standin.ide;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import org.jetbrains.plugins.groovy.GroovyFileType;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiFiles extends PsiManager {
    private static final Key<PsiFiles> KEY = Key.create("standin.PsiFiles");
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Project project;
    private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();
    private final Map<VirtualFile, Long> stamps = new ConcurrentHashMap<>();

    private PsiFiles(Project project) { this.project = project; }

    public static synchronized PsiFiles of(Project project) {
        PsiFiles p = project.getUserData(KEY);
        if (p == null) {
            p = new PsiFiles(project);
            project.putUserData(KEY, p);
        }
        return p;
    }

    @Override
    public Project getProject() { return project; }

    @Override
    public PsiFile findFile(VirtualFile file) {
        if (file == null || !file.isValid() || file.isDirectory()) return null;
        long stamp = file.getTimeStamp() ^ textOf(file).hashCode();
        PsiFile psi = files.get(file);
        // A file whose time stamp or text has changed gets a new PSI object here, whereas IntelliJ
        // keeps the same PsiFile across edits and reparses it.
        if (psi == null || !Long.valueOf(stamp).equals(stamps.get(file))) {
            if (file.getFileType() == JsonFileType.INSTANCE) psi = new JsonFileNode(file);
            else if (file.getFileType() == GroovyFileType.GROOVY_FILE_TYPE) psi = new GroovyFileNode(file);
            else psi = new PlainFile(file);
            files.put(file, psi);
            stamps.put(file, stamp);
        }
        return psi;
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
        return file != null && file.isValid() && file.isDirectory() ? new Directory(file) : null;
    }

    /** The file's text: its open document if there is one, else its content. */
    static String textOf(VirtualFile file) {
        com.intellij.openapi.editor.Document doc = FileDocumentManager.getInstance().getCachedDocument(file);
        if (doc != null) return doc.getText();
        try {
            return new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private ItemPresentation presentation(String text, Icon icon) {
        return new ItemPresentation() {
            @Override public Icon getIcon(boolean unused) { return icon; }
            @Override public String getPresentableText() { return text; }
        };
    }

    /** What the files of every kind share. */
    private abstract class FileBase extends UserDataHolderBase implements PsiFile {
        final VirtualFile file;

        FileBase(VirtualFile file) { this.file = file; }

        @Override public String getName() { return file.getName(); }
        @Override public VirtualFile getVirtualFile() { return file; }
        @Override public PsiDirectory getParent() { return findDirectory(file.getParent()); }
        @Override public PsiManager getManager() { return PsiFiles.this; }
        @Override public Project getProject() { return project; }
        @Override public String getText() { return textOf(file); }
        @Override public boolean isValid() { return file.isValid(); }
        /**
         * The flags are ignored here.
         */
        @Override public Icon getIcon(int flags) { return file.getFileType().getIcon(); }
        @Override public ItemPresentation getPresentation() { return presentation(getName(), getIcon(0)); }
        @Override public void navigate(boolean requestFocus) { FileEditorManager.getInstance(project).openFile(file, requestFocus); }
        @Override public boolean canNavigate() { return file.isValid(); }
        @Override public boolean canNavigateToSource() { return canNavigate(); }
        @Override public boolean equals(Object o) { return o instanceof FileBase && ((FileBase) o).file.equals(file); }
        @Override public int hashCode() { return file.hashCode(); }
        @Override public String toString() { return getClass().getSimpleName() + ":" + getName(); }
    }

    private final class PlainFile extends FileBase {
        PlainFile(VirtualFile file) { super(file); }
    }

    private final class GroovyFileNode extends FileBase implements GroovyFile {
        GroovyFileNode(VirtualFile file) { super(file); }

        @Override
        public PsiClass getScriptClass() {
            GroovyFileNode owner = this;
            // Every Groovy file gets a script class here, even one that declares only classes,
            // whereas in the Groovy plugin a file that is not a script has none and the call gives
            // null.
            return new PsiClass() {
                @Override public String getName() { return file.getNameWithoutExtension(); }
                @Override public String getQualifiedName() { return file.getNameWithoutExtension(); }
                @Override public PsiElement getParent() { return owner; }
                @Override public PsiFile getContainingFile() { return owner; }
                // User data put on the script class is dropped, so a get always gives null,
                // whereas IntelliJ's PSI elements keep it.
                @Override public <T> T getUserData(Key<T> key) { return null; }
                @Override public <T> void putUserData(Key<T> key, T value) { }
            };
        }

        /** Without a Groovy parser nothing is inferred. */
        @Override
        public PsiType getInferredScriptReturnType() { return null; }
    }

    private final class Directory extends UserDataHolderBase implements PsiDirectory {
        private final VirtualFile dir;

        Directory(VirtualFile dir) { this.dir = dir; }

        @Override public String getName() { return dir.getName(); }
        @Override public VirtualFile getVirtualFile() { return dir; }
        @Override public PsiDirectory getParent() { return findDirectory(dir.getParent()); }
        @Override public PsiManager getManager() { return PsiFiles.this; }
        @Override public Project getProject() { return project; }
        @Override public boolean isValid() { return dir.isValid(); }
        /**
         * The flags are ignored, and every directory gets the plain folder icon, whereas IntelliJ
         * gives source and excluded roots icons of their own.
         */
        @Override public Icon getIcon(int flags) { return com.intellij.icons.AllIcons.Nodes.Folder; }
        @Override public ItemPresentation getPresentation() { return presentation(getName(), getIcon(0)); }

        @Override
        public PsiFile findFile(String name) {
            VirtualFile f = dir.findChild(name);
            return f == null ? null : PsiFiles.this.findFile(f);
        }

        @Override
        public PsiDirectory findSubdirectory(String name) {
            VirtualFile f = dir.findChild(name);
            return findDirectory(f);
        }

        @Override
        public PsiFile[] getFiles() {
            List<PsiFile> result = new ArrayList<>();
            for (VirtualFile f : dir.getChildren()) if (!f.isDirectory()) result.add(PsiFiles.this.findFile(f));
            return result.toArray(PsiFile.EMPTY_ARRAY);
        }

        @Override
        public PsiDirectory[] getSubdirectories() {
            List<PsiDirectory> result = new ArrayList<>();
            for (VirtualFile f : dir.getChildren()) if (f.isDirectory()) result.add(findDirectory(f));
            return result.toArray(new PsiDirectory[0]);
        }

        @Override
        public PsiElement[] getChildren() {
            List<PsiElement> result = new ArrayList<>();
            for (VirtualFile f : dir.getChildren()) result.add(f.isDirectory() ? findDirectory(f) : PsiFiles.this.findFile(f));
            return result.toArray(PsiElement.EMPTY_ARRAY);
        }

        /**
         * Navigating to a directory does nothing here, whereas IntelliJ selects the directory in
         * the project view.
         */
        @Override public void navigate(boolean requestFocus) { }
        @Override public boolean equals(Object o) { return o instanceof Directory && ((Directory) o).dir.equals(dir); }
        @Override public int hashCode() { return dir.hashCode(); }
        @Override public String toString() { return "PsiDirectory:" + dir.getPath(); }
    }

    // ---- JSON

    private final class JsonFileNode extends JsonFileImpl {
        private final VirtualFile file;
        private final UserDataHolderBase data = new UserDataHolderBase();
        private JsonValue top;
        private boolean parsed;

        JsonFileNode(VirtualFile file) { this.file = file; }

        @Override
        public synchronized JsonValue getTopLevelValue() {
            if (!parsed) {
                parsed = true;
                try {
                    JsonNode node = MAPPER.readTree(getText());
                    top = node == null ? null : value(node, this);
                } catch (java.io.IOException e) {
                    // Text that Jackson cannot parse gives no top-level value at all, whereas
                    // IntelliJ's JSON parser still builds PSI for a malformed file and marks the
                    // errors.
                    top = null;
                }
            }
            return top;
        }

        @Override public String getName() { return file.getName(); }
        @Override public VirtualFile getVirtualFile() { return file; }
        @Override public PsiDirectory getParent() { return findDirectory(file.getParent()); }
        @Override public PsiManager getManager() { return PsiFiles.this; }
        @Override public Project getProject() { return project; }
        @Override public String getText() { return textOf(file); }
        @Override public boolean isValid() { return file.isValid(); }
        @Override public Icon getIcon(int flags) { return file.getFileType().getIcon(); }
        @Override public PsiElement[] getChildren() { return getTopLevelValue() == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{top}; }
        @Override public ItemPresentation getPresentation() { return presentation(getName(), getIcon(0)); }
        @Override public void navigate(boolean requestFocus) { FileEditorManager.getInstance(project).openFile(file, requestFocus); }
        @Override public boolean canNavigate() { return file.isValid(); }
        @Override public <T> T getUserData(Key<T> key) { return data.getUserData(key); }
        @Override public <T> void putUserData(Key<T> key, T value) { data.putUserData(key, value); }
        @Override public boolean equals(Object o) { return o instanceof JsonFileNode && ((JsonFileNode) o).file.equals(file); }
        @Override public int hashCode() { return file.hashCode(); }
    }

    private JsonValue value(JsonNode node, PsiElement parent) {
        if (node.isObject()) return new JsonObjectNode(node, parent);
        if (node.isArray()) return new JsonArrayNode(node, parent);
        if (node.isTextual()) return new JsonStringNode(node, parent);
        if (node.isNumber()) return new JsonNumberNode(node, parent);
        if (node.isBoolean()) return new JsonBooleanNode(node, parent);
        // JSON null, and anything else that is not handled above, becomes a plain JsonValue here,
        // whereas IntelliJ gives a JsonNullLiteral for null.
        return new JsonValueNode(node, parent);
    }

    private class JsonValueNode extends UserDataHolderBase implements JsonValue {
        final JsonNode node;
        final PsiElement parent;

        JsonValueNode(JsonNode node, PsiElement parent) {
            this.node = node;
            this.parent = parent;
        }

        @Override public PsiElement getParent() { return parent; }
        /**
         * This is Jackson's serialization of the value rather than the source text, so spacing and
         * number or escape spelling may differ from what IntelliJ's getText returns.
         */
        @Override public String getText() { return node.toString(); }
        @Override public Project getProject() { return project; }
        @Override public PsiManager getManager() { return PsiFiles.this; }
    }

    private final class JsonObjectNode extends JsonValueNode implements JsonObject {
        private final List<JsonProperty> properties = new ArrayList<>();

        JsonObjectNode(JsonNode node, PsiElement parent) {
            super(node, parent);
            // Jackson's tree keeps only the last value of a repeated key, so there is one property
            // here where IntelliJ's PSI has one property per occurrence.
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                properties.add(new JsonPropertyNode(e.getKey(), e.getValue(), this));
            }
        }

        @Override
        public JsonProperty findProperty(String name) {
            for (JsonProperty p : properties) if (p.getName().equals(name)) return p;
            return null;
        }

        @Override public List<JsonProperty> getPropertyList() { return new ArrayList<>(properties); }
        @Override public PsiElement[] getChildren() { return properties.toArray(PsiElement.EMPTY_ARRAY); }
    }

    private final class JsonPropertyNode extends UserDataHolderBase implements JsonProperty {
        private final String name;
        private final JsonValue value;
        private final PsiElement parent;
        private final JsonNode node;

        JsonPropertyNode(String name, JsonNode node, PsiElement parent) {
            this.name = name;
            this.node = node;
            this.parent = parent;
            this.value = value(node, this);
        }

        @Override public String getName() { return name; }
        @Override public JsonValue getValue() { return value; }
        @Override public PsiElement getParent() { return parent; }
        @Override public PsiElement[] getChildren() { return new PsiElement[]{value}; }
        /**
         * The text is rebuilt from the parsed name and value, with the name not escaped, rather
         * than taken from the file.
         */
        @Override public String getText() { return "\"" + name + "\": " + node; }
        @Override public Project getProject() { return project; }
        @Override public PsiManager getManager() { return PsiFiles.this; }
    }

    private final class JsonArrayNode extends JsonValueNode implements JsonArray {
        private final List<JsonValue> values = new ArrayList<>();

        JsonArrayNode(JsonNode node, PsiElement parent) {
            super(node, parent);
            for (JsonNode n : node) values.add(value(n, this));
        }

        @Override public List<JsonValue> getValueList() { return new ArrayList<>(values); }
        @Override public PsiElement[] getChildren() { return values.toArray(PsiElement.EMPTY_ARRAY); }
    }

    private final class JsonStringNode extends JsonValueNode implements JsonStringLiteral {
        JsonStringNode(JsonNode node, PsiElement parent) { super(node, parent); }

        @Override public String getValue() { return node.textValue(); }
    }

    private final class JsonNumberNode extends JsonValueNode implements JsonNumberLiteral {
        JsonNumberNode(JsonNode node, PsiElement parent) { super(node, parent); }

        @Override public double getValue() { return node.doubleValue(); }
    }

    private final class JsonBooleanNode extends JsonValueNode implements JsonBooleanLiteral {
        JsonBooleanNode(JsonNode node, PsiElement parent) { super(node, parent); }

        @Override public boolean getValue() { return node.booleanValue(); }
    }
}
