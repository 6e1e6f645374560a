/*
 * Builds a tree of rule conditions. A leaf compares a field, named directly or through a
 * NodeReference, using an Operator against a value or another NodeReference; an AND, OR or NOT
 * node holds child conditions instead. Static factories build both kinds, and the copy constructor
 * clones the whole tree. getSimplified and simplify collapse redundant single-child AND and OR
 * wrappers. Instances are mutable through setters, and Jackson reads them via the annotated
 * constructor.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.rule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.galsazo.logic.idea.configuratorbuilder.domain.Node;

@JsonPropertyOrder( { "field", "fieldRef", "operator", "value", "valueRef", "conditions" } )
public class Condition
{
	// Children of logical nodes; always an ArrayList created by this instance, and empty for
	// leaves.
	private final List<Condition> conditions;
	// The setters keep field and fieldRef, and likewise value and valueRef, mutually exclusive by
	// nulling the partner; isFieldReference and toString prefer the reference when both are set.
	private String field;
	private NodeReference fieldRef;
	private Operator operator;
	private Object value;
	private NodeReference valueRef;

	// Each public constructor builds a leaf with exactly one of field or fieldRef and one of value
	// or valueRef.
	public Condition( final String field, final Operator operator, final Object value ) {
		this( field, null, operator, value, null, null );
	}

	public Condition( final String field, final Operator operator, final NodeReference valueRef ) {
		this( field, null, operator, null, valueRef, null );
	}

	public Condition( final NodeReference fieldRef, final Operator operator, final Object value ) {
		this( null, fieldRef, operator, value, null, null );
	}

	public Condition( final NodeReference fieldRef, final Operator operator, final NodeReference valueRef ) {
		this( null, fieldRef, operator, null, valueRef, null );
	}

	@JsonCreator
	Condition(
			@JsonProperty( "field" ) final String field,
			@JsonProperty( "fieldRef" ) final NodeReference fieldRef,
			@JsonProperty( "operator" ) final Operator operator,
			@JsonProperty( "value" ) final Object value,
			@JsonProperty( "valueRef" ) final NodeReference valueRef,
			@JsonProperty( "conditions" ) final List<Condition> conditions ) {
		this.field = field;
		this.fieldRef = fieldRef;
		this.operator = operator;
		this.value = value;
		this.valueRef = valueRef;
		// Copying the list lets factories pass fixed-size lists from Arrays.asList or
		// Collections.singletonList, which the later clear and addAll calls on this list could not
		// modify.
		this.conditions = conditions != null ? new ArrayList<>( conditions ) : new ArrayList<>();
	}

	/**
	 * Copy constructor
	 */
	public Condition( final Condition another ) {
		// Operands and references are shared with the source; only the child list is rebuilt.
		this.field = another.field;
		this.fieldRef = another.fieldRef;
		this.operator = another.operator;
		this.value = another.value;
		this.valueRef = another.valueRef;
		final List<Condition> list = new ArrayList<>( another.conditions.size() );
		// Recurses into each child, so the copy's tree can be changed without touching the source.
		another.conditions.forEach( c -> list.add( new Condition( c ) ) );
		this.conditions = list;
	}


	// The varargs array is wrapped and then copied by the constructor, so later changes to the
	// array have no effect.
	public static Condition and( final Condition... conditions ) {
		return new Condition( null, null, Operator.AND, null, null, Arrays.asList( conditions ) );
	}

	public static Condition and( final List<Condition> conditions ) {
		return new Condition( null, null, Operator.AND, null, null, conditions );
	}

	public static Condition or( final Condition... conditions ) {
		return new Condition( null, null, Operator.OR, null, null, Arrays.asList( conditions ) );
	}

	public static Condition or( final List<Condition> conditions ) {
		return new Condition( null, null, Operator.OR, null, null, conditions );
	}

	public static Condition always() {
		return new Condition( null, null, Operator.ALWAYS, null, null, null );
	}

	// Wraps exactly one child, matching the single-condition rule that setConditions enforces for
	// NOT.
	public static Condition not( final Condition filter ) {
		return new Condition( null, null, Operator.NOT, null, null,
				Collections.singletonList( filter ) );
	}

	// The comparison factories pick the value or valueRef constructor by argument type; each Ref
	// variant compares the field against another node instead of a literal.
	public static Condition equal( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.IS, value );
	}

	public static Condition equalRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.IS, referencedAttribute );
	}

	public static Condition notEqual( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.IS_NOT, value );
	}

	public static Condition notEqualRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.IS_NOT, referencedAttribute );
	}

	public static Condition contains( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.CONTAINS, value );
	}

	public static Condition containsRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.CONTAINS, referencedAttribute );
	}

	public static Condition notContains( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.NOT_CONTAINS, value );
	}

	public static Condition notContainsRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.NOT_CONTAINS, referencedAttribute );
	}

	public static Condition greaterThan( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.GREATER_THAN, value );
	}

	public static Condition greaterThanRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.GREATER_THAN, referencedAttribute );
	}

	public static Condition greaterOrEqual( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.GREATER_OR_EQUAL, value );
	}

	public static Condition greaterOrEqualRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.GREATER_OR_EQUAL, referencedAttribute );
	}

	public static Condition lessThan( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.LESS_THAN, value );
	}

	public static Condition lessThanRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.LESS_THAN, referencedAttribute );
	}

	public static Condition lessOrEqual( final String fieldOrAttribute, final Object value ) {
		return new Condition( fieldOrAttribute, Operator.LESS_OR_EQUAL, value );
	}

	public static Condition lessOrEqualRef( final String fieldOrAttribute, final NodeReference referencedAttribute ) {
		return new Condition( fieldOrAttribute, Operator.LESS_OR_EQUAL, referencedAttribute );
	}

	// The cast selects the Object constructor; a bare null would match both the Object and
	// NodeReference overloads and not compile.
	public static Condition isEmpty( final String fieldOrAttribute ) {
		return new Condition( fieldOrAttribute, Operator.IS_EMPTY, (Object) null );
	}

	public static Condition isNotEmpty( final String fieldOrAttribute ) {
		return new Condition( fieldOrAttribute, Operator.IS_NOT_EMPTY, (Object) null );
	}


	/**
	 * Simplify the condition as much as possible
	 * - moves AND/OR conditions if not needed
	 * - remove AND/OR combinations that are not necessary
	 */
	public void simplify() {
		// Mutates this instance instead of returning a copy. An empty AND, OR or NOT has nothing
		// to simplify (getSimplified returns null for it) and is left as it is.
		final Condition simple = getSimplified();
		if( simple == null ) {
			return;
		}
		// Overwrites every field from the simplified copy, so existing holders of this object see
		// the result; the operator may change, for example from AND to the single child's IS.
		this.field = simple.field;
		this.fieldRef = simple.fieldRef;
		this.operator = simple.operator;
		this.value = simple.value;
		this.valueRef = simple.valueRef;
		// The list is final, so it is cleared and refilled instead of replaced.
		this.conditions.clear();
		simple.conditions.forEach( c -> conditions.add( new Condition( c ) ) );
	}

	/**
	 * Creates a simplified condition as much as possible
	 * - moves AND/OR conditions if not needed
	 * - remove AND/OR combinations that are not necessary
	 * @return the simplified copy, or null for a logical condition without any sub-conditions
	 */
	@JsonIgnore
	public Condition getSimplified() {
		// Only chains of single children are followed; a logical node with two or more children is
		// copied as it stands, so AND{ a, OR{ b } } keeps its inner OR.
		if( isLogical() ) {
			// Example: AND{ AND{ a, b } } recurses into the inner AND, which has two children and
			// comes back as a copy, giving AND{ a, b }.
			if( ( operator == Operator.AND || operator == Operator.OR ) && conditions.size() == 1 && conditions.get( 0 ).operator == operator ) {
				// like AND { AND { cond1, cond2 .. } } can be flattened to AND { cond1, cond2 .. }
				return conditions.get( 0 ).getSimplified();
			} else if( conditions.size() == 1 && operator != Operator.NOT ) {
				// like AND { cond1 } transform to cond1, except single NOT, that's needed
				return new Condition( conditions.get( 0 ).getSimplified() );
			} else if( conditions.isEmpty() ) {
				// empty conditions
				return null;
			}
		}
		// Reached for leaves, for NOT with one child, and for AND or OR with two or more children.
		return new Condition( this );

	}

	public String getField() {
		return field;
	}

	// Switching to a named field drops any field reference, and setFieldRef does the reverse.
	public void setField( final String field ) {
		this.field = field;
		this.fieldRef = null;
	}

	public NodeReference getFieldRef() {
		return fieldRef;
	}

	public void setFieldRef( final NodeReference fieldRef ) {
		this.fieldRef = fieldRef;
		this.field = null;
	}

	@JsonIgnore
	public boolean isFieldReference() {
		return fieldRef != null;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator( final Operator operator ) {
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	// The compared operand follows the same rule: setting one clears the other.
	public void setValue( final Object value ) {
		this.value = value;
		this.valueRef = null;
	}

	public NodeReference getValueRef() {
		return valueRef;
	}

	public void setValueRef( final NodeReference valueRef ) {
		this.valueRef = valueRef;
		this.value = null;
	}

	@JsonIgnore
	public boolean isValueReference() {
		return valueRef != null;
	}

	// Returns the live list; changes made through it bypass the checks in setConditions.
	public List<Condition> getConditions() {
		return conditions;
	}

	// The operator must be set before calling; the given conditions are added without copying, so
	// the caller's children are shared.
	public void setConditions( final List<Condition> conditions ) {
		if( !operator.isLogical() ) {
			throw new IllegalArgumentException( "Cannot set conditions to non-logical operator" );
		}
		// For example, NOT with two conditions is rejected, while AND and OR accept any count,
		// including none.
		if( operator.isUnary() && conditions.size() != 1 ) {
			throw new IllegalArgumentException( "Unary operator " + operator
					+ " can have only one condition" );
		}
		this.conditions.clear();
		this.conditions.addAll( conditions );
	}

	@JsonIgnore
	public boolean isLogical() {
		return operator.isLogical();
	}

	@Override
	public String toString() {
		// Uses the operator's enum name, not its display text, and does not print the children of
		// logical nodes.
		String text = isFieldReference() ? text( fieldRef ) : text( field );
		text += " " + text( operator );
		text += " " + (isValueReference() ? text( valueRef ) : value);
		return text;
	}

	private String text( Object o ) { return o != null ? o.toString() : "(null)"; }


	// Points at a node by its path and, optionally, one property of it; immutable.
	public static class NodeReference
	{
		/**
		 * Shared reference with no path, printed as <empty>.
		 */
		public static final NodeReference EMPTY = new NodeReference( (String) null );

		private final String path;
		private final String property;

		public NodeReference( final Node node ) {
			this( node, null );
		}

		/**
		 * Keeps only the node's path string; the Node itself is not held.
		 */
		public NodeReference( final Node node, final String property ) {
			this( node.getPath(), property );
		}

		public NodeReference( final String path ) {
			this( path, null );
		}

		@JsonCreator
		public NodeReference( @JsonProperty( "path" ) final String path,
				@JsonProperty( "property" ) final String property ) {
			this.path = path;
			this.property = property;
		}

		public String getPath() {
			return path;
		}

		public String getProperty() {
			return property;
		}

		@JsonIgnore
		public boolean hasProperty() {
			return property != null;
		}

		@Override
		public String toString() {
			// Formats as path or path:property, so path p with property x gives p:x.
			if( path == null ) {
				return "<empty>";
			} else if( property == null ) {
				return path;
			}
			return path + ":" + property;
		}
	}
}
