/*
 * Mutable container that pairs a Condition with a then value and an otherwise value of any type T,
 * set through plain setters and serialized in the order when, then, otherwise.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.rule;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder( { "when", "then", "otherwise" } )
public class IfStatement<T>
{
	private Condition when;
	private T then;
	private T otherwise;

	public void setWhen( final Condition when ) {
		this.when = when;
	}

	public Condition getWhen() {
		return when;
	}

	public void setThen( final T then ) {
		this.then = then;
	}

	public T getThen() {
		return then;
	}

	public void setOtherwise( final T otherwise ) {
		this.otherwise = otherwise;
	}

	public T getOtherwise() {
		return otherwise;
	}
}
