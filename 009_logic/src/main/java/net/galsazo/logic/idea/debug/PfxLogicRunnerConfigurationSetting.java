/*
 * Builds an IDE run configuration that runs a Groovy debug script for one logic against one
 * partition. The constructor creates the settings and makes sure src/debug.groovy exists in the
 * project, copying it from a bundled resource on first use. It then passes the environment,
 * partition, URL, user, encrypted secret, logic folder and an optional preset name as quoted,
 * Java-escaped program parameters. getSettings hands the finished settings to the caller.
 */
package net.galsazo.logic.idea.debug;

import com.intellij.credentialStore.Credentials;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import groovy.json.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.galsazo.logic.core.config.Encryptor;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.framework.GalsazoConfigurationType;

import org.jetbrains.plugins.groovy.runner.GroovyScriptRunConfiguration;

public class PfxLogicRunnerConfigurationSetting {

    /**
     * A single configuration type instance is shared by every setting built here.
     */
    private static final GalsazoConfigurationType configurationType = new GalsazoConfigurationType();
    private RunnerAndConfigurationSettings settings;

    public PfxLogicRunnerConfigurationSetting(Project project, RunManagerImpl runManager, AbstractFormula actualLogic,
                                              PartitionIdea partition, String parameterPresetName) throws IOException {
        // Uses the first factory of the Galsazo configuration type.
        settings = new RunnerAndConfigurationSettingsImpl(runManager, new GroovyScriptRunConfiguration(actualLogic.getUniqueName(), project, configurationType.getConfigurationFactories()[0]), false);
        String logicFolder = actualLogic.getDirPath().toString();
        // The name is the logic's unique name followed by the partition's name-and-env in square
        // brackets.
        settings.setName(actualLogic.getUniqueName()  + " [" + partition.getNameAndEnv() + "]");

        File debugFolder = Paths.get(project.getBasePath(), "src").toFile();
        Path debugFilePath = Paths.get(project.getBasePath(),"src", "debug.groovy");
        File debugFile =  debugFilePath.toFile();

        // An existing debug.groovy is left untouched, so edits made to it in the project are kept.
        if (!debugFile.exists()) {
            // mkdir creates only the src level, so the project base path must already exist.
            if (!debugFolder.exists() && !debugFolder.mkdir() ) {
                throw new IOException("Cannot create src directory");
            }
            InputStream in = getClass().getClassLoader().getResourceAsStream("resources/debug.groovy");
            Files.copy(in, debugFilePath);
            // Refreshes the virtual file system so the IDE sees the file that was just written to
            // disk.
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(debugFile);
        }

        GroovyScriptRunConfiguration configuration = (GroovyScriptRunConfiguration) settings.getConfiguration();
        configuration.setScriptPath(debugFile.toString());

        // A JWT is preferred. Only when it is null are the stored credentials used for the user
        // name and password, so user stays empty whenever a token is sent.
        String passOrToken = partition.getAuthenticator().getJwt();
        String user = "";
        if (passOrToken == null) {
            Credentials credentials = partition.getAuthenticator().getCredentials();
            if (credentials != null) {
                user = credentials.getUserName();
                passOrToken = credentials.getPasswordAsString();
            }
        }

        // The script reads these arguments by position in this order, and the preset name is
        // appended only when it is non-null.
        configuration.setProgramParameters(parametrize(partition.getParentEnvironment()) + " " + parametrize(partition.getPartition()) + " " + parametrize(partition.getUrl()) + " " + parametrize(user) + " " +
                parametrize(Encryptor.encrypt(passOrToken)) + " "  + parametrize(logicFolder)
                + ((parameterPresetName == null) ? "": " " + parametrize(parameterPresetName)));
    }

    /**
     * Example: a"b becomes "a\"b" including the outer quotes, and null becomes "".
     */
    private String parametrize(String value) {
        String newVal = value == null ? "" : StringEscapeUtils.escapeJava(value);
        return "\"" + newVal + "\"";
    }

    public RunnerAndConfigurationSettings getSettings() {
        return settings;
    }
}
