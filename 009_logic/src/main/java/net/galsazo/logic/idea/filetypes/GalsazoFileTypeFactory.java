/*
 * Registers five Galsazo file types with the IDE by passing each type's shared INSTANCE to the
 * consumer that the platform supplies to createFileTypes.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class GalsazoFileTypeFactory extends FileTypeFactory {
    @Override
    public void createFileTypes(@NotNull FileTypeConsumer fileTypeConsumer) {
        // Each file type is handed over once, in this order.
        fileTypeConsumer.consume(GalsazoAddFileType.INSTANCE);
        fileTypeConsumer.consume(GalsazoSubtractFileType.INSTANCE);
        fileTypeConsumer.consume(GalsazoResultFileType.INSTANCE);
        fileTypeConsumer.consume(GalsazoInfoFileType.INSTANCE);
        fileTypeConsumer.consume(GalsazoBrickFileType.INSTANCE);
    }
}
