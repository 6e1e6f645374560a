/*
 * Declares the empty PsiGroovyLibrary class, which has no fields or methods.
 */
package net.galsazo.logic.idea.psi;

public class PsiGroovyLibrary {
}
