/*
 * Defines an attribute whose choices are a fixed, ordered list of options, each with a name, a
 * label and free-form extra properties, plus a default option and a filter condition. Options can
 * be added in code or read from JSON. The JSON can be a list of option objects, where unknown keys
 * of each option land in its properties map, or, through the map overload, name-to-label pairs.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

@JsonTypeName( "STATIC_OPTIONS" )
public class StaticOptionsAttribute extends Attribute
{
	/**
	 * Insertion order is kept, and duplicate names are not rejected.
	 */
	@NodeProperty
	private final List<Option> options = new ArrayList<>();

	@NodeProperty
	private final Set<String> properties = new LinkedHashSet<>();

	@NodeProperty
	private Object defaultOption;

	@NodeProperty
	private Condition filterBy;

	StaticOptionsAttribute() {
	}

	public StaticOptionsAttribute( final String uniqueName ) {
		super( uniqueName );
	}

	/**
	 * Uses the name as the label too.
	 */
	public void addOption( final String name ) {
		addOption( name, name, null );
	}

	public void addOption( final String name, final String label ) {
		addOption( name, label, null );
	}

	public void addOption( final String name, final String label, final Map<String, Object> properties ) {
		options.add( new Option( name, label, properties ) );
	}

	public List<Option> getOptions() {
		return options;
	}

	/**
	 * Replaces the contents in the map's iteration order, taking each key as the name and each
	 * value as the label; Jackson ignores this overload, so only the list form binds to "options".
	 */
	@JsonIgnore
	void setOptions( Map<String,String> options ) {
		this.options.clear();
		for( Map.Entry<String,String> o : options.entrySet() ) {
			addOption( o.getKey(), o.getValue() );
		}
	}

	@JsonSetter( "options" )
	void setOptions( List<Option> options ) {
		// Clears and refills the same final list, so references obtained from getOptions see the
		// new options.
		this.options.clear();
		this.options.addAll( options );
	}

	public Object getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption( final Object defaultOption ) {
		this.defaultOption = defaultOption;
	}

	public Condition getFilterBy() {
		return filterBy;
	}

	public void setFilterBy( final Condition filterBy ) {
		this.filterBy = filterBy;
	}

	/**
	 * In JSON, name and label map to fields; any other key goes through the any-setter into
	 * properties, and the any-getter writes it back as a top-level key beside them.
	 */
	public static class Option {
		private String name;
		private String label;
		private Map<String, Object> properties = new LinkedHashMap<>();

		Option() {
		}

		public Option( final String name, final String label, final Map<String, Object> properties ) {
			this.name = name;
			this.label = label;
			this.properties = properties;
		}

		public String getName() {
			return name;
		}

		public void setName( final String name ) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel( final String label ) {
			this.label = label;
		}

		@JsonAnySetter
		public void setProperties( final String name, final Object value ) {
			properties.put( name, value );
		}

		@JsonAnyGetter
		public Map<String, Object> getProperties() {
			return properties;
		}

		public void setProperties( final Map<String, Object> properties ) {
			this.properties = properties;
		}
	}
}
