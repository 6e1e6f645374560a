package net.galsazo.pckg.processing;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.util.List;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * The source of a transformation run: the objects of one type, or only the one with the key of
 * {@code singleItem}, or only those under {@code pathFilter} (a path relative to the module); a shallow read
 * leaves out the parts held apart (logic elements, matrix metadata).
 */
public interface SupplierFactory {

    /**
     * A null singleItem or pathFilter asks for no narrowing; the REST and in-memory sources both
     * read null that way.
     */
    List<ObjectNode> supply(TypeDescriptor type, ProcessingContext context, boolean shallow, ObjectNode singleItem,
                            Path pathFilter);
}
