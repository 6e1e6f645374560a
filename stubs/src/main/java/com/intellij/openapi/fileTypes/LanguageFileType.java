// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.LanguageFileType.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public abstract class LanguageFileType implements FileType {
    private final Language language;

    protected LanguageFileType(Language language) { this.language = language; }

    public Language getLanguage() { return language; }

    @Override
    public boolean isBinary() { return false; }
}
