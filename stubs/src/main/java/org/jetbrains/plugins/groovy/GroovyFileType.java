// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.GroovyFileType.
package org.jetbrains.plugins.groovy;

import com.intellij.openapi.fileTypes.LanguageFileType;
import icons.JetgroovyIcons;

import javax.swing.Icon;

public class GroovyFileType extends LanguageFileType {
    public static final GroovyFileType GROOVY_FILE_TYPE = new GroovyFileType();

    private GroovyFileType() { super(GroovyLanguage.INSTANCE); }

    @Override public String getName() { return "Groovy"; }
    @Override public String getDescription() { return "Groovy"; }
    @Override public String getDefaultExtension() { return "groovy"; }
    @Override public Icon getIcon() { return JetgroovyIcons.Groovy.Class; }
}
