// Stand-in of the IntelliJ Platform API: the application-level extensions plugin.xml registers, created once, and the
// host's part for each kind: file types into the registry, notification groups, reference providers, scratch roots,
// live templates.
package standin.ide;

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;
import com.intellij.ide.scratch.RootType;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Extensions {
    private static final Map<PluginDescriptor.Extension, Object> instances = new HashMap<>();
    private static boolean loaded;
    private static final List<String> liveTemplateFiles = new ArrayList<>();

    private Extensions() { }

    /** The class an extension names, under the attribute names plugin.xml uses for it. */
    static String implementation(PluginDescriptor.Extension x) {
        for (String a : new String[]{"implementation", "implementationClass", "instance", "factoryClass", "provider"}) {
            if (x.get(a) != null) return x.get(a);
        }
        return null;
    }

    /** The instance of an application-level extension, created on first use. */
    public static synchronized Object instance(PluginDescriptor.Extension x) {
        if (!instances.containsKey(x)) instances.put(x, create(x));
        return instances.get(x);
    }

    /** A new instance of the class an extension names, or null when it cannot be created. */
    static Object create(PluginDescriptor.Extension x) {
        Object o = null;
        String impl = implementation(x);
        if (impl != null) {
            try {
                o = Host.application().instantiate(Class.forName(impl, true, Host.classLoader()));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Host.LOG.error("Cannot create extension " + x.name + " " + impl, e);
            }
        }
        return o;
    }

    public static <T> List<T> instances(String tag, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (PluginDescriptor.Extension x : Host.plugin().extensions(tag)) {
            Object o = instance(x);
            if (type.isInstance(o)) result.add(type.cast(o));
        }
        return result;
    }

    public static List<FileEditorProvider> fileEditorProviders() { return instances("fileEditorProvider", FileEditorProvider.class); }

    /** Does the host's part for the extensions that need no project and no screen. */
    public static void ensureLoaded() {
        synchronized (Extensions.class) {
            if (loaded) return;
            loaded = true;
        }
        FileTypeRegistry registry = FileTypeRegistry.getInstance();
        for (FileTypeFactory f : instances("fileTypeFactory", FileTypeFactory.class)) {
            try {
                f.createFileTypes(registry);
            } catch (RuntimeException e) {
                Host.LOG.error("File type factory failed", e);
            }
        }
        for (PluginDescriptor.Extension x : Host.plugin().extensions("fileType")) {
            try {
                Class<?> cl = Class.forName(x.get("implementationClass"), true, Host.classLoader());
                FileType type = (FileType) (x.get("fieldName") != null ? cl.getField(x.get("fieldName")).get(null)
                        : Host.application().instantiate(cl));
                registry.consume(type, x.get("extensions") != null ? x.get("extensions") : type.getDefaultExtension());
            } catch (ReflectiveOperationException | RuntimeException e) {
                Host.LOG.error("Cannot register file type " + x.get("name"), e);
            }
        }
        for (PluginDescriptor.Extension x : Host.plugin().extensions("notificationGroup")) {
            String type = x.get("displayType") == null ? "BALLOON" : x.get("displayType");
            NotificationGroup.register(x.get("id"), NotificationDisplayType.valueOf(type), !"false".equals(x.get("isLogByDefault")));
        }
        for (PsiReferenceContributor c : instances("psi.referenceContributor", PsiReferenceContributor.class)) {
            try {
                c.registerReferenceProviders(PsiReferenceRegistrar.INSTANCE);
            } catch (RuntimeException e) {
                Host.LOG.error("Reference contributor failed", e);
            }
        }
        for (RootType r : instances("scratch.rootType", RootType.class)) RootType.register(r);
        for (DefaultLiveTemplatesProvider p : instances("defaultLiveTemplatesProvider", DefaultLiveTemplatesProvider.class)) {
            for (String f : p.getDefaultLiveTemplateFiles()) liveTemplateFiles.add(f);
        }
        for (PluginDescriptor.Extension x : Host.plugin().extensions("defaultLiveTemplates")) liveTemplateFiles.add(x.get("file"));
    }

    /** The live template files the plug-in provides (resource paths without ".xml"). */
    public static List<String> liveTemplateFiles() { return new ArrayList<>(liveTemplateFiles); }
}
