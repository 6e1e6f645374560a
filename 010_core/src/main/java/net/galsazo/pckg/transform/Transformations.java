package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.processing.filter.ItemFilter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

/**
 * One run that copies objects from a supplier (the module folder, the server or memory) to a consumer, type by
 * type in processing order. Without a restriction every type is copied; {@link #onlyParts}, a single-item
 * filter or a path filter narrow it to the types they name.
 */
public class Transformations {

    private final SupplierFactory supplierFactory;
    private final ConsumerFactory consumerFactory;
    private ProcessingContext context = new ProcessingContextImpl();
    private String singleItemType;
    private ObjectNode singleItem;
    private final List<ItemFilter> filters = new ArrayList<>();
    private Path pathFilter;
    private boolean shallow;
    private List<String> onlyParts;

    public Transformations(SupplierFactory supplierFactory, ConsumerFactory consumerFactory) {
        this.supplierFactory = supplierFactory;
        this.consumerFactory = consumerFactory;
    }

    public Transformations with(ProcessingContext context) {
        // A null context keeps the current one, so the field is never null.
        if (context != null) {
            this.context = context;
        }
        return this;
    }

    /**
     * Only the objects of the named type that go with the item (see {@link TypeDescriptor#itemFilter}): the one
     * with its key, or the preferences of an object.
     */
    public Transformations withSingleItemFilter(String typeName, ObjectNode item) {
        this.singleItemType = typeName;
        this.singleItem = item;
        return this;
    }

    /**
     * Filters add up: an object is kept only when every filter accepts it; null is ignored.
     */
    public Transformations withFilter(ItemFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    /**
     * Only the objects under a path relative to the module, e.g. {@code CalculationLogic/MyLogic}.
     */
    public Transformations withPathFilter(Path relPath) {
        // Also handed to the supplier; types() keeps only the descriptor that fromPath returns for
        // it.
        this.pathFilter = relPath;
        return this;
    }

    /**
     * Passed to the supplier unchanged; this class does not read it otherwise.
     */
    public Transformations shallow(boolean shallow) {
        this.shallow = shallow;
        return this;
    }

    /**
     * Wins over the single-item type and the path filter; null lifts it, an empty list selects no
     * type.
     */
    public Transformations onlyParts(List<String> typeNames) {
        this.onlyParts = typeNames;
        return this;
    }

    private List<TypeDescriptor> types() {
        List<TypeDescriptor> types = new ArrayList<>();
        // Computed once before the loop; the type is compared by identity, not by name.
        TypeDescriptor pathType = TypeDescriptors.fromPath(pathFilter);
        for (TypeDescriptor type : TypeDescriptors.processingOrder(false)) {
            // Precedence: onlyParts, then the single-item type, then the path filter; with none
            // set, every type is wanted.
            boolean wanted = onlyParts != null ? onlyParts.contains(type.getName())
                    : singleItemType != null ? singleItemType.equals(type.getName())
                    : pathFilter == null || type == pathType;
            if (wanted) {
                types.add(type);
            }
        }
        return types;
    }

    public void transform() throws ProcessingException {
        for (TypeDescriptor type : types()) {
            // A factory with no consumer for a type makes the run skip that type instead of
            // failing.
            BasicConsumer consumer = consumerFactory.getConsumer(type);
            if (consumer == null) {
                continue;
            }
            // The single item applies only to its own type; the other types get no item.
            ObjectNode item = type.getName().equals(singleItemType) ? singleItem : null;
            // Built once per type, not once per object.
            ItemFilter itemFilter = item == null ? null : type.itemFilter(item);
            for (ObjectNode node : supplierFactory.supply(type, context, shallow, item, pathFilter)) {
                if (itemFilter != null && !itemFilter.test(node)) {
                    continue;
                }
                // With no filters added, allMatch is true and every object passes.
                if (!filters.stream().allMatch(f -> f.test(node))) {
                    continue;
                }
                try {
                    consumer.acceptData(context, node);
                } catch (IOException | URISyntaxException e) {
                    // The first write failure ends the whole run; the message names the type and
                    // the object's key.
                    throw new ProcessingException(node, String.format("Cannot write %s %s", type.getName(),
                            type.businessKey(node)), e);
                }
            }
        }
    }
}
