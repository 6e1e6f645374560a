/*
 * Base for a named metamodel schema whose tables are held in a mutable list that getTables returns
 * directly, so tables are added by changing that list; the quote is always null.
 */
package net.galsazo.server.util.metamodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.metamodel.schema.AbstractSchema;

public abstract class Schema extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;

	protected final List<org.apache.metamodel.schema.Table> tables = new ArrayList<>();
	
	protected final String name;

	protected Schema(String name) {
		this.name = name;
	}
	
	@Override
	public List<org.apache.metamodel.schema.Table> getTables() {
		return tables;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getQuote() {
		return null;
	}
	
}
