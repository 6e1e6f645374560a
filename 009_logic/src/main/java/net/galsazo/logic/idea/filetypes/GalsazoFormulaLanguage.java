/*
 * Defines the single "Galsazo formula" language; the private constructor leaves INSTANCE as the
 * only object.
 */
package net.galsazo.logic.idea.filetypes;

import com.intellij.lang.Language;

public class GalsazoFormulaLanguage extends Language {

    public static final GalsazoFormulaLanguage INSTANCE = new GalsazoFormulaLanguage();

    private GalsazoFormulaLanguage() {
        super("Galsazo formula");
    }
}
