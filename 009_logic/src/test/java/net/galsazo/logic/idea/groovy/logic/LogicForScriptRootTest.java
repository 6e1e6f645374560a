/*
 * Writes a QuoteHeader logic with formulaNature quoteHeader and three element scripts, then opens
 * the project. LogicForScriptRoot.process runs on the Lines script with a hand-made Script class
 * type and a scope processor that gives no hints. The collected PfxVariableList is copied into an
 * insertion-ordered map, so both the order of the names and their types can be checked.
 */
package net.galsazo.logic.idea.groovy.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.galsazo.logic.idea.groovy.PfxHints;
import net.galsazo.logic.idea.groovy.PfxInput;
import net.galsazo.logic.idea.groovy.PfxVariable;
import net.galsazo.logic.idea.groovy.PfxVariableList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * The variables a logic element script sees without declaring them: api, out, its sibling elements, the libraries and
 * the one its formula nature brings.
 */
class LogicForScriptRootTest {

    @TempDir
    Path dir;

    @Test
    void elementScriptSeesApiOutSiblingsLibrariesAndTheVariableOfItsNature() throws Exception {
        Path elements = Files.createDirectories(dir.resolve("CalculationLogic/QuoteHeader/elements"));
        Files.writeString(dir.resolve("CalculationLogic/QuoteHeader/logic.json"), "{\"uniqueName\":\"QuoteHeader\",\"formulaNature\":\"quoteHeader\"}");
        Files.writeString(elements.resolve("Init.groovy"), "return 1");
        // 1st-try is not a valid identifier, and it is absent from the expected list; Lines, the
        // script being processed, is absent too, which leaves Init as the only sibling.
        Files.writeString(elements.resolve("1st-try.groovy"), "return 2");
        Files.writeString(elements.resolve("Lines.groovy"), "quoteProcessor.isPrePhase()");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(elements.resolve("Lines.groovy").toFile()));
            // Only the class name and the canonical text, both Script, are given for the script's
            // type.
            PsiClassType type = new PsiClassType() {
                @Override public String getClassName() { return "Script"; }
                @Override public String getCanonicalText() { return "Script"; }
            };
            PsiClass scriptClass = ((org.jetbrains.plugins.groovy.lang.psi.GroovyFile) file).getScriptClass();
            PfxVariableList variables = new PfxVariableList();

            new LogicForScriptRoot().process(new PfxInput(file, type, scriptClass, file), new PfxHints(new PsiScopeProcessor() {
                @Override public <T> T getHint(com.intellij.openapi.util.Key<T> key) { return null; }
            }, ResolveState.initial()), variables);

            // LinkedHashMap keeps the order in which variables were added; a repeated name would
            // keep its first position but take the last type.
            Map<String, String> byName = new LinkedHashMap<>();
            for (PfxVariable v : variables) byName.put(v.name, v.type);
            assertEquals("[api, out, Init, libs, lib, quoteProcessor]", byName.keySet().toString());
            // quoteProcessor is the variable that the logic's formulaNature quoteHeader brings,
            // typed as the quote builder.
            assertEquals("net.galsazo.common.apibuilder.quote.QuoteBuilder", byName.get("quoteProcessor"));
            // A sibling element's variable is typed with the element's own name.
            assertEquals("Init", byName.get("Init"));
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
