/*
 * Base of every configurator tree element, read and written polymorphically with a "type" property
 * naming one of the listed subclasses. Each node holds a format-checked unique name, a parent
 * Section link, an optional label and an optional display condition. Jackson leaves the parent
 * link out of the output as a back reference. Paths are built from unique names by following
 * parent links upward, with the root itself left out. removeFromParent cuts the link on both
 * sides.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.BooleanAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DateAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DecimalAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.IntegerAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StringAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, property = "type" )
@JsonSubTypes( {
		@JsonSubTypes.Type( Configuration.class ),
		@JsonSubTypes.Type( Section.class ),
		@JsonSubTypes.Type( StaticOptionsAttribute.class ),
		@JsonSubTypes.Type( DynamicOptionsAttribute.class ),
		@JsonSubTypes.Type( BooleanAttribute.class ),
		@JsonSubTypes.Type( DateAttribute.class ),
		@JsonSubTypes.Type( DecimalAttribute.class ),
		@JsonSubTypes.Type( IntegerAttribute.class ),
		@JsonSubTypes.Type( StringAttribute.class )
		} )
@JsonPropertyOrder( { "uniqueName", "label", "displayIf" } )
public abstract class Node
{
	protected String				 uniqueName;
	@JsonBackReference
	protected Section				parent;
	@NodeProperty
	private String label;
	private Condition			 	 displayIf;

	public Node()
	{
	}

	@JsonCreator
	public Node( @JsonProperty( "uniqueName" ) String uniqueName )
	{
		setUniqueName( uniqueName );
	}

	@JsonIgnore
	public boolean isAttribute()
	{
		return this instanceof Attribute;
	}

	@JsonIgnore
	public boolean isSection()
	{
		// isAssignableFrom counts subclasses too, so a Configuration is also a section here.
		return Section.class.isAssignableFrom( this.getClass() );
	}

	@JsonIgnore
	public boolean isOption()
	{
		return this instanceof StaticOptionsAttribute || this instanceof DynamicOptionsAttribute;
	}

	@JsonIgnore
	public boolean hasAttributeLookup()
	{
		// Only dynamic options attributes can have a lookup. Every other node type returns false.
		return this instanceof DynamicOptionsAttribute && ((DynamicOptionsAttribute) this).getLookup() != null;
	}

	@JsonIgnore
	public boolean hasAttributeLookupInFilterMode()
	{
		if (this instanceof DynamicOptionsAttribute)
		{
			AttributeLookup lookup = ((DynamicOptionsAttribute) this).getLookup();
			// A configured lookup counts as filter mode only when isValueDistinct is true.
			return lookup != null && lookup.isValueDistinct();
		}
		else
			return false;
	}

	@JsonIgnore
	public Section asSection()
	{
		if (!isSection()) 
		{
			throw new IllegalArgumentException( "The node is not a Section" );
		}
		return ( Section ) this;
	}

	// The cast to T is unchecked. Asking for the wrong attribute subtype fails with
	// ClassCastException where the caller assigns the result, not inside this method.
	@SuppressWarnings( "unchecked" )
	public <T extends Attribute> T asAttribute()
	{
		if (!isAttribute())
		{
			throw new IllegalArgumentException( "The node is not an Attribute" );
		}
		return ( T ) this;
	}

	public Section getParent()
	{
		return parent;
	}

	public void setParent( Section parent )
	{
		this.parent = parent;
	}

	public String getUniqueName()
	{
		return this.uniqueName;
	}

	public void setUniqueName( String uniqueName )
	{
		// The whole string must match. "color_2" passes, while "2color", "_x" and "color_" are
		// rejected. A null name throws NullPointerException from matches() before this check runs.
		if (!uniqueName.matches( "^(?!.*_$)[a-zA-Z]+[a-zA-Z0-9_]*" ) )
		{
			throw new IllegalArgumentException( "Unique name may contain only letters, numbers and underscores and must start with a letter and not end with an underscore. " +
					"Your uniqueName is '" + uniqueName + "'") ;
		}
		this.uniqueName = uniqueName;
	}

	public String getLabel()
	{
		// With no label set, the unique name is shown instead.
		return label != null ? label : uniqueName;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public Condition getDisplayIf()
	{
		return displayIf;
	}

	public void setDisplayIf( Condition displayIf )
	{
		this.displayIf = displayIf;
	}

	@JsonIgnore
	public Section getRoot()
	{
		// This climbs to the topmost ancestor. asSection throws if that ancestor is not a section.
		Node visitor = this;
		while( visitor.getParent() != null )
		{
			visitor = visitor.getParent();
		}
		return visitor.asSection();
	}

	@Override
	public String toString()
	{
		return getLabel();
	}

	/**
	 * Returns the path to current node, separated by a dot
	 */
	@JsonIgnore
	public String getPath()
	{
		return getPath( "." );
	}

	@JsonIgnore
	public String getPath( String delimiter )
	{
		return getPathElements().stream().map( e -> e.uniqueName ).collect( Collectors.joining( delimiter ) );
	}

	@JsonIgnore
	public List<Node> getPathElements()
	{
		// The list is collected from this node upward, then trimmed and reversed. For root R >
		// section S > attribute A, it collects [A, S, R], drops R, and reverses to [S, A], giving
		// the path "S.A". A node with no parent returns just itself.
		List<Node> nodes = new ArrayList<>();
		nodes.add( this );
		Node parent = this.parent;
		while ( parent != null )
		{
			nodes.add( parent );
			parent = parent.parent;
		}

		if ( nodes.size() == 1 )
		{
			return nodes; // it's the root node
		} else
		{
			// The list returned is a subList view of the collected list. reverse works on that
			// view in place.
			nodes = nodes.subList( 0, nodes.size() - 1 ); // remove the root element
			Collections.reverse( nodes );
			return nodes;
		}
	}

	public void removeFromParent()
	{
		Section parent = getParent();
		if ( parent != null )
		{
			parent.getNodes().remove( this );
			// Clearing the parent makes getRoot and getPath treat the node as a root from now on.
			this.parent = null;
		}
	}
}
