/*
 * Text attribute with an optional hint; it fixes its generic types to a String default value and
 * Integer minimum and maximum, and reports these Class objects to the base class.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;

@JsonTypeName( "STRING" )
public class StringAttribute extends AttributeWithDefaultAndMinMax<String, Integer>
{
	@NodeProperty
	private String hint;

	StringAttribute() {
	}

	public StringAttribute( final String uniqueName ) {
		super( uniqueName );
	}

	public String getHint() {
		return hint;
	}

	public void setHint( final String hint ) {
		this.hint = hint;
	}

	/**
	 * Hidden from JSON because the subclass fixes the type.
	 */
	@JsonIgnore
	@Override
	public Class<String> getDefaultValueType() {
		return String.class;
	}

	@JsonIgnore
	@Override
	public Class<Integer> getMinMaxValueType() {
		return Integer.class;
	}
}
