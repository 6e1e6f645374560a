// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.GroovyLanguage.
package org.jetbrains.plugins.groovy;

import com.intellij.lang.Language;

public class GroovyLanguage extends Language {
    public static final GroovyLanguage INSTANCE = new GroovyLanguage();

    private GroovyLanguage() { super("Groovy"); }
}
