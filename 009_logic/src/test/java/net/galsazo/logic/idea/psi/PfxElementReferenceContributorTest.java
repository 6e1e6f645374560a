/*
 * Starts a server partition with two lookup tables, Discounts and Margins, points config.json and
 * the stored credentials at it, writes a Pricing logic with elements Cost and Price, and opens the
 * project. The helper call builds the tree a call expression has, a Call whose children are a
 * Method reference and an Arguments list of Literal nodes, each linked to its parent. The test
 * asks PsiReferenceRegistrar for the references of single literals and checks their type, variants
 * and resolve target. It then feeds argument lists to the PfxApiInspection visitor and counts the
 * problems it reports.
 */
package net.galsazo.logic.idea.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceRegistrar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.client.AuthPfxIdea;
import net.galsazo.logic.idea.inspections.PfxApiInspection;

import org.jetbrains.plugins.groovy.codeInspection.BaseInspectionVisitor;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals.GrLiteralImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * String arguments of api.* calls in an element script refer to the partition's objects and to sibling elements: the
 * registered contributor gives the reference, the reference lists the names, and the inspection flags an unknown one.
 * The stand-in has no Groovy parser, so the test builds the call's PSI as the parser would.
 */
class PfxElementReferenceContributorTest {

    @TempDir
    Path dir;

    /** A PSI node of the call: parent, children, text. */
    private static class Node extends UserDataHolderBase implements GroovyPsiElement {
        /**
         * Filled by call after construction; getChildren copies the list into a new array on each
         * call.
         */
        final List<PsiElement> children = new ArrayList<>();
        PsiElement parent;
        final String text;

        Node(PsiElement parent, String text) {
            this.parent = parent;
            this.text = text;
        }

        @Override public PsiElement getParent() { return parent; }
        @Override public PsiElement[] getChildren() { return children.toArray(PsiElement.EMPTY_ARRAY); }
        @Override public String getText() { return text; }
    }

    private static final class Call extends Node implements GrMethodCallExpression {
        /**
         * A Call's parent is the file and its text is null.
         */
        Call(PsiFile file) { super(file, null); }
    }

    private static final class Method extends Node implements GrReferenceExpression {
        Method(PsiElement parent, String text) { super(parent, text); }
        /**
         * Drops everything up to the first dot: api.vLookup gives vLookup, and text without a dot
         * is returned whole, since indexOf gives -1 and the cut starts at 0.
         */
        @Override public String getCanonicalText() { return text.substring(text.indexOf('.') + 1); }
        /**
         * With no qualifier and no resolve target, the method is identified only by its canonical
         * text.
         */
        @Override public GrExpression getQualifier() { return null; }
        @Override public PsiElement resolve() { return null; }
    }

    private static final class Arguments extends Node implements GrArgumentList {
        Arguments(PsiElement parent) { super(parent, null); }
        /**
         * Every child must be a GroovyPsiElement, or toArray throws ArrayStoreException.
         */
        @Override public GroovyPsiElement[] getAllArguments() { return children.toArray(new GroovyPsiElement[0]); }
    }

    /**
     * Overrides value, parent and text of the Groovy literal implementation and keeps user data in
     * a separate holder field.
     */
    private static final class Literal extends GrLiteralImpl {
        private final PsiElement parent;
        private final String value;
        private final com.intellij.openapi.util.UserDataHolderBase data = new com.intellij.openapi.util.UserDataHolderBase();

        Literal(PsiElement parent, String value) {
            this.parent = parent;
            this.value = value;
        }

        @Override public Object getValue() { return value; }
        @Override public boolean isStringLiteral() { return true; }
        @Override public PsiElement getParent() { return parent; }
        /**
         * The text wraps the value in double quotes: Discounts becomes "Discounts".
         */
        @Override public String getText() { return "\"" + value + "\""; }
        @Override public <T> T getUserData(com.intellij.openapi.util.Key<T> key) { return data.getUserData(key); }
        @Override public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T v) { data.putUserData(key, v); }
    }

    /** The PSI of {@code method("arg0", "arg1", ...)} in the file; returns its argument list. */
    private static Arguments call(PsiFile file, String method, String... args) {
        // The parent chain is literal, argument list, call, file; the method reference is added
        // before the argument list.
        Call call = new Call(file);
        call.children.add(new Method(call, method));
        Arguments arguments = new Arguments(call);
        call.children.add(arguments);
        for (String a : args) arguments.children.add(new Literal(arguments, a));
        return arguments;
    }

    private static List<String> names(PsiReference reference) {
        List<String> names = new ArrayList<>();
        // Each variant is cast to LookupElement, so a variant of any other type throws
        // ClassCastException.
        for (Object v : reference.getVariants()) names.add(((LookupElement) v).getLookupString());
        return names;
    }

    @Test
    void apiArgumentsReferToPartitionObjectsAndSiblingElementsAndUnknownNamesAreFlagged() throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        // Stays null until the project opens, so finally closes it only if it was opened.
        Project project = null;
        try {
            server.addPartition("p1").addUser("p1", "admin", "pw");
            server.addObject("p1", "LT", Map.of("uniqueName", "Discounts", "label", "Discounts", "type", "MATRIX", "valueType", "MATRIX2"));
            server.addObject("p1", "LT", Map.of("uniqueName", "Margins", "label", "Margins", "type", "SIMPLE", "valueType", "REAL"));
            Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
            // Credentials are stored for the server URL and partition p1 before the project opens.
            new AuthPfxIdea(server.getUrl(), "p1").setCredentials("admin", "pw");
            Path elements = Files.createDirectories(dir.resolve("CalculationLogic/Pricing/elements"));
            Files.writeString(dir.resolve("CalculationLogic/Pricing/logic.json"), "{\"uniqueName\":\"Pricing\",\"elements\":["
                    + "{\"elementName\":\"Cost\",\"combinationType\":\"FUNCTION\"},{\"elementName\":\"Price\",\"combinationType\":\"FUNCTION\"}]}");
            Files.writeString(elements.resolve("Cost.groovy"), "return 10");
            Files.writeString(elements.resolve("Price.groovy"), "api.vLookup(\"Discounts\", \"key1\") * api.getElement(\"Cost\")");
            project = IdeMain.openProject(dir.toFile());
            PsiFile price = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(elements.resolve("Price.groovy").toFile()));

            Arguments vLookup = call(price, "api.vLookup", "Discounts", "key1");
            List<PsiReference> table = PsiReferenceRegistrar.INSTANCE.getReferences(vLookup.children.get(0));
            assertEquals(1, table.size());
            assertInstanceOf(PfxLookupTableReference.class, table.get(0));
            // The variants are the unique names of both lookup tables, in the order they were
            // added.
            assertEquals(List.of("Discounts", "Margins"), names(table.get(0)));
            // The second vLookup argument gets a field reference of the table rather than a table
            // reference.
            assertInstanceOf(PfxLookupTableFieldReference.class, PsiReferenceRegistrar.INSTANCE.getReferences(vLookup.children.get(1)).get(0));

            PsiReference cost = PsiReferenceRegistrar.INSTANCE.getReferences(call(price, "api.getElement", "Cost").children.get(0)).get(0);
            // getElement("Cost") resolves to the very PsiFile that PsiManager returns for
            // Cost.groovy.
            assertSame(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(elements.resolve("Cost.groovy").toFile())), cost.resolve());
            // Price, the element whose script holds the call, is not offered as a variant.
            assertEquals(List.of("Cost"), names(cost));

            BaseInspectionVisitor visitor = new PfxApiInspection().buildVisitor();
            visitor.visitArgumentList(vLookup);
            visitor.visitArgumentList(call(price, "api.findLookupTable", "Rebates"));
            visitor.visitArgumentList(call(price, "api.random", "Rebates"));
            // Three lists are visited and one problem results: Discounts exists, Rebates passed to
            // findLookupTable does not, and the api.random argument is not checked at all.
            assertEquals(1, visitor.getProblems().size());
            // Entry 1 of the problem holds the argument array for buildErrorString.
            assertEquals("PFX object \"Rebates\" does not exists", new PfxApiInspection().buildErrorString((Object[]) visitor.getProblems().get(0)[1]));
            // An api.random argument gets no reference at all.
            assertTrue(PsiReferenceRegistrar.INSTANCE.getReferences(call(price, "api.random", "x").children.get(0)).isEmpty());
        } finally {
            if (project != null) IdeMain.closeProject(project);
            // The project is closed before the server stops.
            server.stop();
        }
    }
}
