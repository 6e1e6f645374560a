/*
 * Builds a calculation logic on a GalsazoServer and exports it into the project folder through
 * Transformations. It then creates the run configuration for that logic and checks its name, its
 * script path and its six quoted program arguments. Last, it runs the copied src/debug.groovy in a
 * GroovyShell with those arguments while capturing System.out. Cost returns 10 and Price doubles
 * out.Cost, so the output must contain "Price = 20".
 */
package net.galsazo.logic.idea.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;

import groovy.json.StringEscapeUtils;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.Transformations;

import org.jetbrains.plugins.groovy.runner.GroovyScriptRunConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * The Galsazo run configuration of a logic: it copies the bundled debug.groovy into the project and passes it the
 * partition and the logic folder, and the script runs the logic on this machine with the local formula engine.
 */
class PfxLogicRunnerConfigurationSettingTest {

    @TempDir
    Path dir;

    @Test
    void runConfigurationRunsTheLogicLocallyThroughDebugGroovy() throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        Project project = null;
        try {
            server.addPartition("demo").addUser("demo", "admin", "pw");
            // Price reads out.Cost, so Cost has to be computed first, as listed.
            server.addObject("demo", "F", Map.of("uniqueName", "Margin", "label", "Margin", "formulaNature", "",
                    "elements", List.of(
                            Map.of("elementName", "Cost", "combinationType", "FUNCTION", "formulaExpression", "return 10"),
                            Map.of("elementName", "Price", "combinationType", "FUNCTION", "formulaExpression", "return out.Cost * 2"))));
            // Fetches only the CalculationLogic part over REST and writes it under dir through the
            // file system consumer, which gives CalculationLogic/Margin on disk.
            new Transformations(new RestSupplierFactory(new PartitionFactory().createPartition("QA", "demo", server.getUrl(), "admin", "pw").getPfxPackageClient()),
                    new FS_ConsumerFactory(dir, new FileSystemOpsBase())).onlyParts(List.of("CalculationLogic")).with(new ProcessingContextImpl()).transform();

            project = IdeMain.openProject(dir.toFile());
            // Credentials are set on the partition directly, so the run configuration needs no
            // prompt.
            PartitionIdea partition = new PartitionIdea("QA", "demo", server.getUrl(), IdeMain.module(project));
            partition.getAuthenticator().setCredentials("admin", "pw");
            // Reads the logic back from the exported folder.
            AbstractFormula logic = AbstractLogicSerializer.readLogic(dir, new ProcessingContextImpl(), Path.of("CalculationLogic/Margin"), true);

            PfxLogicRunnerConfigurationSetting setting = new PfxLogicRunnerConfigurationSetting(project, RunManagerImpl.getInstanceImpl(project), logic, partition, null);

            // The name is the logic name followed by the partition name and environment in
            // brackets, for example "Margin [...]".
            assertEquals("Margin [" + partition.getNameAndEnv() + "]", setting.getSettings().getName());
            GroovyScriptRunConfiguration configuration = (GroovyScriptRunConfiguration) setting.getSettings().getConfiguration();
            Path script = dir.resolve("src/debug.groovy");
            assertEquals(script.toString(), configuration.getScriptPath());
            List<String> args = new ArrayList<>();
            // The pattern matches double-quoted strings in which a backslash escapes the next
            // character. Each match is then unescaped Java-style, so "a\"b" becomes a"b.
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(configuration.getProgramParameters());
            while (m.find()) args.add(StringEscapeUtils.unescapeJava(m.group(1)));
            // Six arguments are expected; the message shows the raw parameter string if the count
            // differs.
            assertEquals(6, args.size(), configuration.getProgramParameters());

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream was = System.out;
            // System.out is swapped to capture what the script prints, and the finally block
            // restores it even if the script throws.
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            try {
                // The arguments go to the script both through the Binding and as the run
                // arguments.
                new GroovyShell(getClass().getClassLoader(), new Binding(args.toArray(new String[0]))).run(script.toFile(), args.toArray(new String[0]));
            } finally {
                System.setOut(was);
            }
            String printed = out.toString(StandardCharsets.UTF_8);
            assertTrue(printed.contains("Price = 20"), printed);
            // The copied script must name LmDefaultFormulaEngine, the local formula engine.
            assertTrue(Files.readString(script).contains("LmDefaultFormulaEngine"));
        } finally {
            if (project != null) IdeMain.closeProject(project);
            server.stop();
        }
    }
}
