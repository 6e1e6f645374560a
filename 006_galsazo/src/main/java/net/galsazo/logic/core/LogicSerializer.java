/*
 * Maps one logic's folder layout onto Path objects and moves its parts between memory and disk:
 * element expressions as raw UTF-8 files, metadata as logic.json, parameter presets as JSON lists,
 * and results as JSON lists read back per preset. The static path helpers compose one another,
 * e.g. getElementPath resolves the element file name inside getElementsDirPath. Instance methods
 * work on the logicDir and onDiskLogic held by the base serializer, and use its file helpers such
 * as list, writeText, createDirectory and delete. Parameter writes create their folder first,
 * while element writes expect the elements folder to exist already.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContextImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads/writes logics on the filesystem.
 * <p>
 * Each logic has its own folder containing:
 *  - logic.json with all metadata
 *  - parameters subfolder with .json files, one file for each parameter preset
 *  - elements subfolder with files for each element
 *  - results subfolder with .json result files
 */
public class LogicSerializer extends AbstractLogicSerializer<Path>
{
    private final static Logger log = LoggerFactory.getLogger(LogicSerializer.class);

    public LogicSerializer(AbstractFormula onDiskLogic)
    {
        super(onDiskLogic);
    }

    /**
     * The result is relative, so file operations on it resolve against the process working
     * directory; e.g. "Pricing" gives CalculationLogic/Pricing.
     */
    public static Path getFetchDir(String logicName)
    {
        return Paths.get("CalculationLogic", logicName);
    }

    public static Path getLogicJsonPath(final Path logicPath)
    {
        return logicPath.resolve("logic.json");
    }

    public static Path getElementsDirPath(final Path logicDir)
    {
        return logicDir.resolve("elements");
    }

    public static Path getResultsDirPath(final Path logicDir)
    {
        return logicDir.resolve("results");
    }

    /**
     * A null element yields a null path instead of an exception, so callers must check before
     * using the result.
     */
    public static Path getElementPath(final Path logicDir, final AbstractFormulaElement element)
    {
        if (element == null)
        {
            return null;
        }
        return getElementsDirPath(logicDir).resolve(getFileNameForElement(element));
    }

    public Path getElementPath(final AbstractFormulaElement element)
    {
        return getElementPath(logicDir, element);
    }

    public Path getParamsDirPath(final Path logicDir)
    {
        return logicDir.resolve("parameters");
    }

    /**
     * The name is given without extension; e.g. "default" becomes
     * <logicDir>/parameters/default.json.
     */
    public Path getParamsJson(final Path logicDir, String paramsFileName)
    {
        return getParamsDirPath(logicDir).resolve(paramsFileName + ".json");
    }

    public static Path getResultJsonPath(final Path logicDir, String presetName)
    {
        return getResultsDirPath(logicDir).resolve(presetName + ".json");
    }

    // *** WRITE
    @Override
    public void writeElementAsFile(final AbstractFormulaElement element)
            throws IOException
    {
        // Files.write creates or truncates the file, so an existing element file is fully
        // replaced, but it does not create the elements folder and throws an IOException if that
        // folder is missing.
        Path elementFile = getElementPath(element);
        log.debug("(Over)writing logic element file {}", elementFile);
        if (element.getFormulaExpression() != null)
            Files.write(elementFile, element.getFormulaExpression().getBytes("UTF8"));
        else
        {
            // A null element expression is written as an empty file.
            log.warn("Element '{}' is null. Writing it as empty file {}.", element.getElementName(), elementFile);
            Files.write(elementFile, "".getBytes("UTF8"));
        }
    }

    @Override
    public void writeLogicJsonFile()
            throws IOException
    {
        // Resolves the same path that getLogicJsonPath(logicDir) would return; a new processing
        // context is built for every write.
        writeCanonicalJson(
                new ProcessingContextImpl(),
                logicDir.resolve("logic.json"), onDiskLogic.getNode());
    }

    public <T> T readJsonFile(final Path file, final TypeReference reference)
            throws IOException
    {
        T readValue;
        // A fresh default ObjectMapper is built per call, and the cast to T is unchecked, so a
        // TypeReference that does not match the caller's expected type only fails later with a
        // ClassCastException.
        readValue = (T) new ObjectMapper().readValue(new FileSystemOpsBase().readText(file),
                reference);
        return readValue;
    }

    @Override
    public List<ContextParameter> readParamsFile(final String fileName)
            throws IOException
    {
        Path paramsFile = getParamsJson(logicDir, fileName);
        log.debug("Reading parameters " + paramsFile);
        // The anonymous TypeReference subclass keeps the generic element type, so Jackson builds
        // ContextParameter objects rather than plain maps.
        return (List) readJsonFile(paramsFile, new TypeReference<List<ContextParameter>>()
        {
        });
    }

    public <T extends ContextParameter> void writeParamsJson(final List<T> parameters,
                                                             final String fileName)
            throws IOException
    {
        // The parameters folder is created first, so the first preset of a logic can be saved
        // without the folder existing.
        final Path paramsDirectory = createDirectory(logicDir, "parameters");
        final Path paramsFile = createFilePath(paramsDirectory, fileName + ".json");

        String content = Utils.serializeToJSONAsString(parameters);

        log.debug("Writing parameter file " + paramsFile);
        writeText(paramsFile, content);
    }

    @Override
    public String[] readParamFiles()
    {
        try
        {
            // Any IOException from listing, such as a missing parameters folder, is swallowed and
            // reported as an empty array.
            final List<Path> paths = list(getParamsDirPath(logicDir));
            String[] result = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++)
            {
                result[i] = paths.get(i).getFileName().toString();
                // Only the ".json" suffix is removed: "Q1.json" becomes "Q1", while "notes.txt" is
                // returned unchanged.
                if (result[i].endsWith(".json"))
                    result[i] = result[i].substring(0, result[i].length() - ".json".length());
            }
            return result;
        }
        catch (IOException e)
        {
            return new String[]{};
        }
    }

    @Override
    public void deleteParamsFile(final String fileName)
            throws IOException
    {
        final Path paramsFile = getParamsJson(logicDir, fileName);
        log.debug("Deleting " + paramsFile);
        delete(paramsFile);
    }

    // *** READ
    public static List<FormulaErrorElementResult> readResultJson(final Path logicFolder,
                                                                 final String presetName)
            throws IOException
    {
        // Uses the shared mapper from Utils rather than a fresh one; a missing or malformed file
        // surfaces as an IOException from Jackson.
        Path resultJsonFile = getResultJsonPath(logicFolder, presetName);
        log.debug("Reading " + resultJsonFile);
        List<FormulaErrorElementResult> result = Utils.getObjectMapper().
                readValue(resultJsonFile.toFile(), new TypeReference<List<FormulaErrorElementResult>>()
                {
                });
        return result;
    }

    public static Path getNewPath(Path modulePath,
                                  String businessKey,
                                  AbstractFormula logic)
    {
        // PricingFormula maps to <module>/CalculationLogic/<key> and WorkflowFormula to
        // <module>/WorkflowFormula/<key>; any other type returns null. A null logic reaches the
        // else branch and throws a NullPointerException from getClass, which the catch below does
        // not handle.
        Path pathToWrite = null;
        try
        {
            if (logic instanceof PricingFormula)
            {
                pathToWrite = modulePath.resolve("CalculationLogic")
                        .resolve(businessKey);
            }
            else if (logic instanceof WorkflowFormula)
            {
                pathToWrite = modulePath.resolve("WorkflowFormula")
                        .resolve(businessKey);
            }
            else
            {
                // Caught at once by the handler below, so callers only ever see a null result for
                // unsupported types.
                throw new IllegalArgumentException(
                        "getConsumer: " + logic.getClass()
                                .getName() + " is not implemented");
            }
        }
        catch (IllegalArgumentException ex)
        {
            // do nothing
        }
        return pathToWrite;
    }
}
