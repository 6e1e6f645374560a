// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.dsl.toplevel.ClassContextFilter. Without class
// hierarchies a type is a subtype of the class it names (by qualified or simple name) and of java.lang.Object.
package org.jetbrains.plugins.groovy.dsl.toplevel;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;

public class ClassContextFilter {
    public static boolean isSubtype(PsiType checked, PsiFile placeFile, String qname) {
        if (checked == null || qname == null) return false;
        if (qname.equals("java.lang.Object")) return true;
        String text = checked.getCanonicalText();
        String raw = text.contains("<") ? text.substring(0, text.indexOf('<')) : text;
        return raw.equals(qname) || raw.equals(qname.substring(qname.lastIndexOf('.') + 1));
    }
}
