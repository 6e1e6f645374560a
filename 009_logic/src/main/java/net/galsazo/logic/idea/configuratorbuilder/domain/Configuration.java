/*
 * Root section of a configurator tree, serialized under the type name CONFIGURATOR, that also
 * keeps action rules, ensure conditions, a variable map and named attribute classes. The getters
 * return the live lists, so anything added through them changes this configuration directly.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Action;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.IfStatement;

@JsonTypeName( "CONFIGURATOR" )
public class Configuration extends Section
{
	/**
	 * Rules stay in insertion order, and addRule appends without checking for duplicates.
	 */
	final List<IfStatement<Action>>    rules           = new ArrayList<>();
	final List<Condition>              ensure          = new ArrayList<>();
	/**
	 * setVariable overwrites any earlier value under the same name. getVariable returns null both
	 * for unknown names and for names set to null.
	 */
	final Map<String, Object>          variables       = new HashMap<>();

	final Map<String, Attribute>       attributeClasses = new HashMap<>();

	public Configuration()
	{
		super();
	}

	public Configuration( String uniqueName )
	{
		super( uniqueName );
	}

	public void addRule( IfStatement<Action> rule )
	{
		rules.add( rule );
	}

	public List<IfStatement<Action>> getRules()
	{
		return rules;
	}

	public void addCondition( Condition condition )
	{
		ensure.add( condition );
	}

	public List<Condition> getConditions()
	{
		return ensure;
	}

	public void setVariable( String variable, Object value )
	{
		variables.put( variable, value );
	}

	public Object getVariable( String variable )
	{
		return variables.get( variable );
	}

	/**
	 * Names must be unique. A second registration under an existing name throws
	 * IllegalStateException and leaves the first attribute in place.
	 */
	public void addAttributeClass( String attributeClassName, Attribute attribute )
	{
		if ( attributeClasses.containsKey( attributeClassName ) )
		{
			throw new IllegalStateException( "Attribute class '" + attributeClassName + "' is already defined" );
		}
		attributeClasses.put( attributeClassName, attribute );
	}
}
