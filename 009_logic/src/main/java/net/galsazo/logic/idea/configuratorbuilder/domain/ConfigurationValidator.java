/*
 * Checks a configuration tree and keeps sibling unique names distinct. validate walks the nodes
 * from getNodesDepthFirst and records each one as the current node in a ValidationContext before
 * running condition, section and attribute checks. Every error is attached to whichever node is
 * current when it is added, so that node must be set before any check runs. Conditions are checked
 * recursively. Each field or value reference is resolved by path against the configuration and,
 * when it names a property, against lookup metadata or static option properties. Results come back
 * as a ValidationReport of node and message pairs.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.HasAttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;

public class ConfigurationValidator
{
	/**
	 * Check if the desired node unique name doesn't clash with existing in the specific container. If so
	 * modifies the node uniqueName by adding a number and returns true
	 */
	public static boolean ensureUniqueNameWithinParent( Node node, Section parent )
	{
		// A null parent makes this throw IllegalArgumentException before anything is renamed.
		final String proposedUniqueName = determineNextFreeUniqueName( node.getUniqueName(), parent );
		if ( !proposedUniqueName.equals( node.getUniqueName() ) )
		{
			node.setUniqueName( proposedUniqueName );
			return true;
		}
		return false;
	}

	/**
	 * Finds the closest possible free uniqueName from given uniqueName
	 */
	public static String determineNextFreeUniqueName( final String proposedUniqueName, Section section )
	{
		if ( section == null )
		{
			throw new IllegalArgumentException( "A parent cannot be null. Assign it first to the node" );
		}
		// A name that no child of the section uses is returned unchanged, and this is also where
		// the recursion stops.
		if ( section.getNodes().stream().noneMatch( n -> n.getUniqueName().equals( proposedUniqueName ) ) )
		{
			return proposedUniqueName;
		}
		// Because matches() must cover the whole string and group 1 is lazy, group 2 takes every
		// trailing digit. For example, "item09" splits into "item" and 9 and is retried as
		// "item10", dropping the leading zero. A digit run beyond int range makes parseInt throw
		// NumberFormatException.
		Pattern p = Pattern.compile( "(.*?)([\\d]+)$" );
		Matcher m = p.matcher( proposedUniqueName );
		if ( m.matches() )
		{
			String proposedNameBase = m.group( 1 );
			int numberAtTheEnd = Integer.parseInt( m.group( 2 ) );
			numberAtTheEnd++;
			return determineNextFreeUniqueName( proposedNameBase + numberAtTheEnd, section );
		}
		// A name with no trailing digits gets "1" appended. If "box" is taken, "box1" is tried
		// next, and if that is also taken the branch above turns it into "box2".
		return determineNextFreeUniqueName( proposedUniqueName + "1", section );
	}

	public static ValidationReport validate( Configuration configuration, MetadataCache metadataCache )
	{
		final ValidationContext context = new ValidationContext( configuration, metadataCache );
		final Collection<Node> nodes = configuration.getNodesDepthFirst();
		for ( Node node : nodes )
		{
			context.setCurrentNode( node );
			// A node built with the no-argument constructor can still have a null name, because
			// only setUniqueName enforces the name format.
			if ( node.getUniqueName() == null )
			{
				context.addError( "Unique name cannot be empty" );
			}
			if ( node.getDisplayIf() != null )
			{
				validateCondition( node.getDisplayIf(), context );
			}

			if ( node instanceof Section )
			{
				validateSection( ( Section ) node, context );
			}
			if ( node instanceof Attribute )
			{
				validateAttribute( ( Attribute ) node, context );
			}
		}
		return context.getReport();
	}

	public static void validateCondition( Condition condition, ValidationContext context )
	{
		// A logical condition only groups children, so just the children's references are checked.
		// Any references on the grouping condition itself are not examined.
		if ( condition.isLogical() )
		{
			for ( Condition child : condition.getConditions() )
			{
				validateCondition( child, context );
			}
			return;
		}

		final Condition.NodeReference fieldRef = condition.getFieldRef();
		if ( fieldRef != null )
		{
			final Optional<Node> refOpt = validateReference( fieldRef, context );
			refOpt.ifPresent( refNode -> {
				// An attribute reference must name a property. The exceptions are a dynamic
				// options attribute whose lookup is in distinct-value mode, or a unary operator.
				// This runs only after validateReference has found the node, and it can add an
				// error on top of the ones validateReference already recorded.
				if ( refNode.isAttribute() && !refNode.hasAttributeLookupInFilterMode() && !fieldRef.hasProperty()
						&& !condition.getOperator().isUnary() )
				{
					context.addError( "Property of the field reference cannot be empty" );
				}
			} );

		}

		Condition.NodeReference valueRef = condition.getValueRef();
		if (valueRef != null)
		{
			final Optional<Node> refOpt = validateReference( valueRef, context );
			refOpt.ifPresent( refNode -> {
				if ( refNode.isAttribute() && !refNode.hasAttributeLookupInFilterMode() && !valueRef.hasProperty()
						&& !condition.getOperator().isUnary() )
				{
					context.addError( "Property of the value reference cannot be empty" );
				}
			} );
		}
	}

	private static void validateAttribute( Attribute attribute, ValidationContext context )
	{
		// The price lookup and the attribute's own lookup get the same checks, and the errors from
		// both land on the same current node.
		if (attribute.getPrice() != null && attribute.getPrice().getLookup() != null)
		{
			validateLookup( attribute.getPrice().getLookup(), context );
		}

		if (attribute instanceof HasAttributeLookup)
		{
			AttributeLookup lookup = ((HasAttributeLookup) attribute).getLookup();
			if (lookup != null)
			{
				validateLookup( lookup, context );
			}
		}
	}

	private static void validateSection( Section section, ValidationContext context )
	{
	}

	private static void validateLookup( AttributeLookup lookup, ValidationContext context )
	{
		if (lookup.getFilterBy() != null)
		{
			validateCondition( lookup.getFilterBy(), context );
		}

		// A null type code matches none of the three codes below, so it produces only this single
		// error.
		if (lookup.getTypeCode() == null)
		{
			context.addError( "Type Code cannot be empty" );
		}

		// Only product extensions, customer extensions and lookup tables need a target table name.
		// With other type codes an empty target name is allowed.
		if (( lookup.getTypeCode() == TypeCode.PRODUCTEXTENSION
				|| lookup.getTypeCode() == TypeCode.CUSTOMEREXTENSION
				|| lookup.getTypeCode() == TypeCode.LOOKUPTABLE )
			&& StringUtil.isEmpty( lookup.getTargetName() ))
		{
			context.addError( "The Target Table name cannot be empty" );
		}
	}

	private static Optional<Node> validateReference( Condition.NodeReference reference, ValidationContext context )
	{
		// The Optional is returned in every branch, even after an error, so the caller can still
		// inspect a node it found whose property turned out to be invalid.
		final Optional<Node> nodeByPath = context.getConfiguration().findNodeByPath( reference.getPath() );
		if ( nodeByPath.isEmpty() )
		{
			context.addError( "The node " + context.getCurrentNode().toString() + " points to a non-existing node: '"
					+ reference + "'" );
			return nodeByPath;
		}
		Node referencedNode = nodeByPath.get();
		if ( reference.hasProperty() )
		{
			String property = reference.getProperty();
			if ( referencedNode instanceof DynamicOptionsAttribute )
			{
				if (!referencedNode.hasAttributeLookup())
				{
					context.addError( "Referencing a property in node '" + reference.getPath()
							+ "' which doesn't have a look-up properly configured" );
					return nodeByPath;
				}
				DynamicOptionsAttribute dynamicNode = ( DynamicOptionsAttribute ) referencedNode;
				// Property names for a dynamic attribute come from the metadata cache, using the
				// lookup's type code and target name, and must match one field name exactly.
				final List<FieldInfo> fields = MetadataHelper.getObjectOrExtensionMeta(
					context.getMetadataCache(), dynamicNode.getLookup().getTypeCode(), dynamicNode.getLookup().getTargetName() );

				if (fields.stream().noneMatch(f -> f.getName().equals( property )))
				{
					context.addError( "Referencing a property '" + property + "' which doesn't exist in node '" + reference.getPath() + "'" );
					return nodeByPath;
				}
			}
			else if ( referencedNode instanceof StaticOptionsAttribute )
			{
				StaticOptionsAttribute staticNode = ( StaticOptionsAttribute ) referencedNode;
				final List<StaticOptionsAttribute.Option> options = staticNode.getOptions();
				if (options.isEmpty())
				{
					context.addError( "Referencing a static option attribute with no options" );
					return nodeByPath;
				}
				else {
					// Only the first option's property keys are checked. The properties of the
					// other options are never looked at.
					Map<String, Object> properties = options.get( 0 ).getProperties();
					if (!properties.containsKey( property ))
					{
						context.addError( "Referencing non-existing property '"+property+"' in a static option attribute '" + reference.getPath() + "'" );
						return nodeByPath;
					}
				}
			}
		}
		return nodeByPath;
	}

	public static class ValidationReport
	{
		/**
		 * Errors keep the order in which they were found. getErrors hands out this list itself.
		 */
		List<ValidationError>				errors = new ArrayList<>();

		public boolean hasErrors()
		{
			return !errors.isEmpty();
		}

		public List<ValidationError> getErrors()
		{
			return errors;
		}

		void addError(Node node, String error)
		{
			// Null messages are dropped here, so no entry ever has a null message.
			if ( error != null )
			{
				errors.add( new ValidationError( node, error ) );
			}
		}
	}

	public static class ValidationError
	{
		private final String		message;
		private final Node 			node;

		public ValidationError( Node node, String message )
		{
			this.node = node;
			this.message = message;
		}

		public String getMessage()
		{
			return message;
		}

		public Node getNode()
		{
			return node;
		}
	}

	/**
	 * This is mutable state shared across one validate call. currentNode changes with each node
	 * visited, and every error is stamped with its value at the moment the error is added.
	 */
	private static class ValidationContext
	{
		private final Configuration configuration;
		private final MetadataCache metadataCache;
		private final ValidationReport report;
		private Node                   currentNode;

		public ValidationContext( Configuration configuration, MetadataCache metadataCache )
		{
			this.configuration = configuration;
			this.metadataCache = metadataCache;
			this.report = new ValidationReport();
		}

		public Node getCurrentNode()
		{
			return currentNode;
		}

		public void setCurrentNode( Node node )
		{
			this.currentNode = node;
		}


		public void addError( String error )
		{
			if (error != null)
			{
				report.addError( currentNode, error );
			}
		}

		public Configuration getConfiguration()
		{
			return configuration;
		}

		public MetadataCache getMetadataCache()
		{
			return metadataCache;
		}

		public ValidationReport getReport()
		{
			return report;
		}
	}
}
