/*
 * Base for a MetaModel schema whose tables subclasses keep in an insertion-ordered map. getTables
 * returns a fresh list in that order, the name is fixed at construction, and no quote string is
 * used.
 */
package net.galsazo.server.util.metamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.metamodel.schema.AbstractSchema;

public abstract class Schema extends AbstractSchema {
    private static final long serialVersionUID = 1;

    protected final Map<Object, org.apache.metamodel.schema.Table> tables = new LinkedHashMap<>();
    protected final String name;

    protected Schema(String name) {
        this.name = name;
    }

    @Override
    public List<org.apache.metamodel.schema.Table> getTables() {
        return new ArrayList<>(tables.values());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getQuote() {
        return null;
    }

}
