/*
 * A marker annotation kept at runtime and allowed on fields and methods. Node places it on its
 * label field.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( {ElementType.FIELD, ElementType.METHOD} )
public @interface NodeProperty
{
}
