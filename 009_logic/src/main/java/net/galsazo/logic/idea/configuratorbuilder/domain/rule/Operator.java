/*
 * Lists the comparison and logical operators a Condition can use, each with a display text kept
 * out of JSON so that only the constant name is serialized.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.rule;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum Operator
{
	IS( "=" ),
	IS_NOT( "!=" ),
	IS_EMPTY( "Is empty" ),
	IS_NOT_EMPTY( "Is not empty" ),
	GREATER_THAN( ">" ),
	GREATER_OR_EQUAL( ">=" ),
	LESS_THAN( "<" ),
	LESS_OR_EQUAL( "<=" ),
	CONTAINS( "Contains" ),
	NOT_CONTAINS( "Doesn't contain" ),
	IN( "Is in " ),
	NOT_IN( "Is not in" ),
	AND( "And" ),
	OR( "Or" ),
	NOT( "Not" ),
	ALWAYS( "always" ),
	NEVER( "never" ),;

	private final String text;

	Operator( final String text ) {
		this.text = text;
	}

	@JsonIgnore
	public String getText() {
		return text;
	}

	/**
	 * Only AND, OR and NOT hold sub-conditions.
	 */
	@JsonIgnore
	public boolean isLogical() {
		return this == AND || this == OR || this == NOT;
	}

	/**
	 * ALWAYS and NEVER take no operand, IS_EMPTY and IS_NOT_EMPTY need only the field, and NOT is
	 * the one operator that is both unary and logical.
	 */
	@JsonIgnore
	public boolean isUnary() {
		switch( this ) {
			case IS_EMPTY:
			case IS_NOT_EMPTY:
			case NOT:
			case ALWAYS:
			case NEVER:
				return true;
			default:
				return false;
		}
	}

	@JsonIgnore
	public boolean isAlways() {
		return this == ALWAYS;
	}
	@JsonIgnore
	public boolean isNever() {
		return this == NEVER;
	}
}
