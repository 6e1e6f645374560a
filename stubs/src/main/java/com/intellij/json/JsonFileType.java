// Stand-in of the IntelliJ Platform API: com.intellij.json.JsonFileType.
package com.intellij.json;

import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class JsonFileType extends LanguageFileType {
    public static final JsonFileType INSTANCE = new JsonFileType();

    private JsonFileType() { super(new Language("JSON") { }); }

    @Override public String getName() { return "JSON"; }
    @Override public String getDescription() { return "JSON"; }
    @Override public String getDefaultExtension() { return "json"; }
    /**
     * Text-file icon here; the platform's JSON type has its own icon.
     */
    @Override public Icon getIcon() { return AllIcons.FileTypes.Text; }
}
