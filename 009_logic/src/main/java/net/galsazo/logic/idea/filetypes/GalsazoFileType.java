/*
 * Base for the element file types. Each subclass passes one combination type, whose file extension
 * drives the name, description and default extension. Files of these types are declared text and
 * writable, and each subclass supplies its own icon.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.core.model.ElementCombinationType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GalsazoFileType implements FileType {

    private ElementCombinationType combinationType;

    protected GalsazoFileType(@NotNull ElementCombinationType combinationType) {
        this.combinationType = combinationType;
    }


    @NotNull
    @Override
    public String getName() {
        // Name and description are the same string: an extension x gives "Galsazo x element". The
        // platform needs distinct file type names, so each combination type needs a distinct
        // extension.
        return "Galsazo " + combinationType.getFileExtension() + " element";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Galsazo " + combinationType.getFileExtension() + " element";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return combinationType.getFileExtension();
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Nullable
    @Override
    public String getCharset(@NotNull VirtualFile virtualFile, byte @NotNull [] bytes) {
        // Returning null means the charset is not taken from the file content, so the platform's
        // default handling applies.
        return null;
    }
}
