/*
 * Maps each concrete node class to the type string it is written as in JSON, a description and an
 * icon. Constants built without an icon fall back to the generic add icon. of() picks a constant
 * by exact class identity, so a subclass of a listed class is not matched and makes it throw
 * IllegalArgumentException. toString yields the description, so a constant prints as text such as
 * "Check box".
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.BooleanAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DateAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DecimalAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.IntegerAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StringAttribute;

public enum ConfiguratorNodeType
{
	CONFIGURATOR(Configuration.class, "CONFIGURATOR", "Configuration"),
	SECTION(Section.class, "SECTION", "Section", AllIcons.Actions.NewFolder),

	DYNAMIC_OPTIONS(DynamicOptionsAttribute.class, "LOOKUP_OPTIONS", "Dynamic options"),
	STATIC_OPTIONS(StaticOptionsAttribute.class, "STATIC_OPTIONS", "Static options"),

	CHECKBOX(BooleanAttribute.class, "BOOLEAN", "Check box"),
	TEXT(StringAttribute.class, "STRING", "Text"),
	DECIMAL(DecimalAttribute.class, "DECIMAL", "Decimal number"),
	INTEGER(IntegerAttribute.class, "INTEGER", "Integer number"),
	DATE(DateAttribute.class, "DATE", "Date")
	;

	private final Class<?> nodeClass;
	private final String   jsonRepresentation;
	private final String 	description;
	private final Icon icon;

	ConfiguratorNodeType( Class<?> nodeClass, String jsonRepresentation, String description )
	{
		this(nodeClass, jsonRepresentation, description, null);
	}

	ConfiguratorNodeType( Class<?> nodeClass, String jsonRepresentation, String description, Icon icon )
	{
		this.nodeClass = nodeClass;
		this.jsonRepresentation = jsonRepresentation;
		this.description = description;
		// Only SECTION passes its own icon. Every other constant ends up with
		// AllIcons.General.Add.
		this.icon = icon != null ? icon : AllIcons.General.Add;
	}

	public final Class<?> getNodeClass()
	{
		return nodeClass;
	}

	public final String getJsonRepresentation()
	{
		return jsonRepresentation;
	}

	public final String getDescription()
	{
		return description;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public static ConfiguratorNodeType of( Node node )
	{
		return of(node.getClass() );
	}

	public static ConfiguratorNodeType of(Class<? extends Node> nodeClass )
	{
		for (ConfiguratorNodeType type: values())
		{
			// The comparison is by class identity, not instanceof. A Configuration therefore
			// resolves to CONFIGURATOR and never to SECTION, even though it extends Section.
			if (type.getNodeClass() == nodeClass)
			{
				return type;
			}
		}
		throw new IllegalArgumentException( "Unsupported node class: " + nodeClass );
	}

	@Override
	public String toString()
	{
		return description;
	}
}
