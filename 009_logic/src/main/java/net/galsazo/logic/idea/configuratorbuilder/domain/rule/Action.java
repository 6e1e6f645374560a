/*
 * Immutable rule action built from JSON through its constructor: an ActionType, a target name, an
 * untyped value and an optional filter Condition, written in the order type, target, value,
 * filter.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.rule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder( { "type", "target", "value", "filter" } )
public class Action
{
	public enum ActionType {
		HIDE,
		HIDE_OPTION,
		HIDE_OPTIONS,
		SET,
		SET_REF,
		SET_VAR
	}

	// No field is checked for null or against the type; the constructor stores whatever the JSON
	// supplies.
	private final ActionType type;

	private final String target;

	private final Object value;

	private final Condition filter;

	@JsonCreator
	public Action( @JsonProperty( "type" ) final ActionType type,
				   @JsonProperty( "target" ) final String target,
				   @JsonProperty( "value" ) final Object value,
				   @JsonProperty( "filter" ) final Condition filter ) {
		this.type = type;
		this.target = target;
		this.value = value;
		this.filter = filter;
	}

	public ActionType getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public Object getValue() {
		return value;
	}

	public Condition getFilter() {
		return filter;
	}
}
