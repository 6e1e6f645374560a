// Stand-in of the IntelliJ Platform API: the plug-in's META-INF/plugin.xml as read from the classpath: its services,
// components, extensions and actions.
package standin.ide;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginDescriptor {
    /** One entry of <extensions>: its tag name (without the namespace) and attributes. */
    public static final class Extension {
        public final String name;
        public final Map<String, String> attributes;
        public final Element element;

        Extension(String name, Map<String, String> attributes, Element element) {
            this.name = name;
            this.attributes = attributes;
            this.element = element;
        }

        public String get(String attribute) { return attributes.get(attribute); }
    }

    public final Map<String, String> applicationServices = new LinkedHashMap<>();
    public final Map<String, String> projectServices = new LinkedHashMap<>();
    public final Map<String, String> moduleServices = new LinkedHashMap<>();
    public final List<String> applicationComponents = new ArrayList<>();
    public final List<String> projectComponents = new ArrayList<>();
    public final List<String> moduleComponents = new ArrayList<>();
    public final List<Extension> extensions = new ArrayList<>();
    /** The children of <actions>: <action> and <group> elements. */
    public final List<Element> actions = new ArrayList<>();
    public String id;
    public String name;

    public static PluginDescriptor load(ClassLoader loader) {
        PluginDescriptor descriptor = new PluginDescriptor();
        URL url = loader.getResource("META-INF/plugin.xml");
        if (url == null) return descriptor;
        try (InputStream in = url.openStream()) {
            // The factory keeps its defaults, so namespaces and XInclude stay off and <xi:include>
            // is not expanded, unlike the IntelliJ Platform's descriptor loader.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(in);
            descriptor.read(doc.getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url + ": " + e, e);
        }
        return descriptor;
    }

    private void read(Element root) {
        // A missing <id> leaves id null here, whereas the IntelliJ Platform then takes the
        // plug-in's <name> as its id.
        id = text(root, "id");
        name = text(root, "name");
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "extensions":
                    for (Element x : children(e)) readExtension(x);
                    break;
                case "actions":
                    actions.addAll(children(e));
                    break;
                case "application-components":
                    components(e, applicationComponents);
                    break;
                case "project-components":
                    components(e, projectComponents);
                    break;
                case "module-components":
                    components(e, moduleComponents);
                    break;
                // Other elements, such as <depends>, are skipped, so an optional dependency's
                // config-file is not read and merged as the IntelliJ Platform does.
                default:
            }
        }
    }

    private void readExtension(Element x) {
        String tag = x.getTagName();
        Map<String, String> attrs = attributes(x);
        String impl = attrs.get("serviceImplementation");
        String iface = attrs.getOrDefault("serviceInterface", impl);
        switch (tag) {
            case "applicationService": applicationServices.put(iface, impl); return;
            case "projectService": projectServices.put(iface, impl); return;
            case "moduleService": moduleServices.put(iface, impl); return;
            default: extensions.add(new Extension(tag, attrs, x));
        }
    }

    private static void components(Element e, List<String> into) {
        for (Element c : children(e)) {
            String impl = text(c, "implementation-class");
            if (impl != null) into.add(impl);
        }
    }

    public List<Extension> extensions(String tag) {
        List<Extension> result = new ArrayList<>();
        for (Extension x : extensions) if (x.name.equals(tag)) result.add(x);
        return result;
    }

    public static List<Element> children(Element e) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) result.add((Element) n);
        }
        return result;
    }

    public static Map<String, String> attributes(Element e) {
        Map<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            result.put(a.getNodeName(), a.getNodeValue());
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        for (Element c : children(parent)) if (c.getTagName().equals(tag)) return c.getTextContent().trim();
        return null;
    }
}
