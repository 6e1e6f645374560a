/*
 * Compares a formula logic's saved test results with the results of running it now. The
 * constructor loads the project config from the working directory, picks a partition and reads the
 * logic from logicDir. loadResults then reads a preset's saved result JSON and runs the logic with
 * that preset's parameters, converted through the partition's metadata. Both result lists are
 * keyed by element name, so a caller can match saved and current results element by element.
 */
package net.galsazo.testing;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;

public class LogicTester {
    Partition partition;

    AbstractFormula logic;

    Map<String, FormulaErrorElementResult> savedResults;

    Map<String, FormulaErrorElementResult> currentResults;

    Config config;

    /**
     * Working directory of the JVM; the config and the logic paths are resolved against it.
     */
    Path projectDir = Paths.get(System.getProperty("user.dir"));


    /**
     * Order matters: config must be loaded before setPartition, which looks the partition up in
     * it.
     */
    LogicTester(String env, String partitionName, String logicDir) throws IOException {
        config = new Config().load(projectDir, new PartitionFactory());
        setPartition(env, partitionName);
        loadLogic(logicDir);
    }

    private void loadLogic(String logicDir) throws ProcessingException {
        logic = LogicSerializer.readLogic(projectDir, new ProcessingContextImpl(), Paths.get(logicDir), false, false);
    }

    private Partition getPartition(String env, String partitionName) {
        return config.findPartition(env, partitionName);
    }

    /**
     * Changing the partition affects only later runs; results already loaded stay as they were.
     */
    public void setPartition(String env, String partitionName) {
        partition = getPartition(env, partitionName);
    }

    public List<FormulaErrorElementResult> getSavedResults(String presetName) throws IOException {
        return LogicSerializer.readResultJson(logic.getDirPath(), presetName);
    }

    /**
     * Runs against the partition selected now, whose metadata drives how the preset's parameters
     * are converted before TestExecute receives the same map.
     */
    public List<FormulaErrorElementResult> getActualResults(String presetName) throws IOException {
        LogicSerializer logicSerializer = new LogicSerializer(logic);
        //Read params
        Map<String, Object> paramsMap = LogicSerializer.convertParamListToMap(logicSerializer.readParamsFile(presetName));
        //Convert params using partition metadata
        MetadataCache metadataCache = MetadataProvider.getInstance().getMetadataInstance(partition);
        AbstractLogicSerializer.convertParameters(new AbstractLogicSerializer.CachedEntry(), partition, paramsMap, logic, metadataCache);
        //Execute
        return new TestExecute(partition, logic, paramsMap).execute();
    }

    /**
     * A later result with the same element name replaces an earlier one, so results [a=1, a=2] map
     * a to the second. An empty list gives an empty map.
     */
    public Map<String, FormulaErrorElementResult> convertFormulaResultsToMap(List<FormulaErrorElementResult> results) {
        Map<String, FormulaErrorElementResult> res = new HashMap<>();

        for (FormulaErrorElementResult result : results) {
            res.put(result.getElementName(), result);
        }
        return res;
    }

    /**
     * Saved results are read first; if that throws, the actual run is skipped and currentResults
     * keeps its previous value.
     */
    public void loadResults(String presetName) throws Exception {
        setSavedResults(presetName);

        setActualResults(presetName);
    }

    public void setSavedResults(String presetName) throws IOException {
        savedResults = convertFormulaResultsToMap(getSavedResults(presetName));
    }

    public void setActualResults(String presetName) throws IOException {
        currentResults = convertFormulaResultsToMap(getActualResults(presetName));
    }

    /**
     * Null until setSavedResults or loadResults has run; getCurrentResults works the same way with
     * setActualResults.
     */
    public Map<String, FormulaErrorElementResult> getSavedResults() {
        return savedResults;
    }

    public Map<String, FormulaErrorElementResult> getCurrentResults() {
        return currentResults;
    }
}
