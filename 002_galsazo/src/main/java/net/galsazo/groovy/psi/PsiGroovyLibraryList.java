/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package net.galsazo.groovy.psi;

public class PsiGroovyLibraryList {

}
