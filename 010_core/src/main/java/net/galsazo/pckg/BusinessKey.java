package net.galsazo.pckg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * What identifies one object of a type: the values of the type's key fields, in order (e.g. a uniqueName, or the
 * preference type and name of a preference).
 */
public class BusinessKey {

    private final List<Object> segments;

    public BusinessKey(List<Object> segments) {
        // The list is copied and wrapped, so later changes to the given list don't alter this key.
        // A null list throws.
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    public List<Object> getSegments() {
        return segments;
    }

    /**
     * The relative file or directory name: one path level per segment, characters a file name cannot hold
     * replaced by '_'.
     */
    public String toFileName() {
        // Each segment is one level, so ("a/b", "c") gives "a_b/c": a slash inside a value never
        // adds a level.
        return segments.stream().map(s -> String.valueOf(s).replaceAll("[\\\\/:*?\"<>|]", "_"))
                .collect(Collectors.joining("/"));
    }

    @Override
    public String toString() {
        // Unlike toFileName, nothing is replaced here, so two different keys can print alike.
        return segments.stream().map(String::valueOf).collect(Collectors.joining("/"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BusinessKey && segments.equals(((BusinessKey) o).segments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(segments);
    }
}
