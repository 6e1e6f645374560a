package net.galsazo.pckg.filesystem;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingMarkers;

/**
 * The file operations the transformations and serializers write and read the module folder with. A dry run
 * writes nothing; without overwrite an existing file is kept.
 */
public class FileSystemOpsBase {

    /**
     * Key order and indentation are fixed, so writing unchanged content gives identical files.
     */
    private static final ObjectMapper CANONICAL = new ObjectMapper()
            .enable(SerializationFeature.INDENT_OUTPUT)
            .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);

    private final boolean dryRun;
    private final boolean overwrite;

    public FileSystemOpsBase() {
        // A real run that overwrites.
        this(false, true);
    }

    public FileSystemOpsBase(boolean dryRun, boolean overwrite) {
        this.dryRun = dryRun;
        this.overwrite = overwrite;
    }

    public Path createDirectory(Path parent, String name) throws IOException {
        Path dir = parent.resolve(name);
        // In a dry run the path is still returned, so callers build the same paths either way.
        if (!dryRun) {
            Files.createDirectories(dir);
        }
        return dir;
    }

    /**
     * Only resolves the path; no file is created.
     */
    public Path createFilePath(Path dir, String file) throws IOException {
        return dir.resolve(file);
    }

    public void writeText(Path file, String text) throws IOException {
        // A skipped write returns silently, with no error for an existing file.
        if (dryRun || (!overwrite && Files.exists(file))) {
            return;
        }
        if (file.getParent() != null) {
            // Parent folders are created here, since createDirectory may not have been called for
            // them.
            Files.createDirectories(file.getParent());
        }
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    public String readText(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    /**
     * The entries of a folder, sorted by name.
     */
    public List<Path> list(Path dir) throws IOException {
        try (Stream<Path> entries = Files.list(dir)) {
            List<Path> list = new ArrayList<>();
            // Sorted so reads and deletions happen in the same order on every platform.
            entries.sorted().forEach(list::add);
            return list;
        }
    }

    public void delete(Path path) throws IOException {
        if (!dryRun) {
            // A missing file is not an error.
            Files.deleteIfExists(path);
        }
    }

    /**
     * Writes a JSON object with its keys sorted and indented, so that a file only changes where its content
     * does; the processing markers (__PROC) stay out of the file.
     */
    public void writeCanonicalJson(ProcessingContext context, Path file, ObjectNode node) throws IOException {
        // Copied so the caller's node keeps its __PROC markers.
        ObjectNode content = node.deepCopy();
        content.remove(ProcessingMarkers.PROC);
        // Converted to plain maps first, because key sorting applies to maps and not to tree
        // nodes. The file ends with a newline.
        writeText(file, CANONICAL.writeValueAsString(CANONICAL.treeToValue(content, Object.class)) + "\n");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (dryRun ? " (dry run)" : "");
    }
}
