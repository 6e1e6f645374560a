// Stand-in of the IntelliJ Platform API: icons.JetgroovyIcons, the Groovy plug-in's icons.
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class JetgroovyIcons {
    public static class Groovy {
        public static final Icon Class = IconLoader.getIcon("/icons/groovy/class.svg");
    }
}
