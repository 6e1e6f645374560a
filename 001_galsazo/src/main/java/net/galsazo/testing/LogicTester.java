/*
 * Compares a stored set of formula results with a fresh run of the same logic. The constructor
 * loads the project configuration from the working directory, resolves a partition by environment
 * and name, and reads the logic from disk. A preset name then drives two things: reading the saved
 * results file, and executing the logic with that preset's parameters on the partition's client.
 * Each result list is keyed by element name. loadResults must run before the two map getters
 * return anything but null.
 */
package net.galsazo.testing;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.PfxClientBuilder;
import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.processing.ProcessingContextImpl;

public class LogicTester {

    Partition partition;
    AbstractFormula logic;

    Map<String, FormulaErrorElementResult> savedResults;
    Map<String, FormulaErrorElementResult> currentResults;
    /**
     * Resolved once from the JVM working directory; both the configuration load and the logic read
     * are relative to it.
     */
    Path projectDir = Paths.get(System.getProperty("user.dir"));
    Config config;

    LogicTester(String env, String partitionName, String logicDir) throws LogicException {

        // Config must be assigned before setPartition, which looks the partition up through it.
        config = new Config().load(projectDir, PfxClientBuilder.getInstance());
        setPartition(env, partitionName);
        loadLogic(logicDir);

    }

    private void loadLogic(String logicDir) throws LogicException {
        logic = LogicSerializer.readOnDiskLogicWithElements(projectDir, new ProcessingContextImpl(), Paths.get(logicDir), false);
    }

    private Partition getPartition(String env, String partitionName) throws LogicException {
        return config.findPartition(env, partitionName);
    }

    /**
     * Replacing the partition affects only later calls to getActualResults; result maps already
     * stored are kept as they are.
     */
    public void setPartition(String env, String partitionName) throws LogicException {
        this.partition = getPartition(env, partitionName);
    }

    public List<FormulaErrorElementResult> getSavedResults(String presetName) throws IOException {
        return LogicSerializer.readResultJson(logic.getDirPath(), presetName);
    }

    /**
     * The same parameter map read from the preset goes through conversion against the partition's
     * metadata cache and then into execution, so conversion has to come first.
     */
    public List<FormulaErrorElementResult> getActualResults(String presetName) throws Exception {
        var logicSerializer = new LogicSerializer(logic);
        var paramsMap = LogicSerializer.convertParamListToMap(logicSerializer.readParamsFile(presetName));

        MetadataCache metadataCache = MetadataProvider.getInstance().getMetadataInstance(partition);
        AbstractLogicSerializer.convertParameters(new AbstractLogicSerializer.CachedEntry(), partition.getClient(), paramsMap, logic, metadataCache);

        return PfxCommonService.testExecFormula(partition.getClient(), logic, paramsMap);

    }

    /**
     * A later result with the same element name replaces an earlier one, so two entries named
     * Price leave only the second in the map.
     */
    public Map<String, FormulaErrorElementResult> convertFormulaResultsToMap(List<FormulaErrorElementResult> results) {
        Map<String, FormulaErrorElementResult> res = new HashMap<>();
        for (FormulaErrorElementResult result : results) {
            res.put(result.getElementName(), result);
        }
        return res;
    }

    public void loadResults(String presetName) throws Exception {
        setSavedResults(presetName);
        setActualResults(presetName);

    }

    public void setSavedResults(String presetName) throws IOException {
        this.savedResults = convertFormulaResultsToMap(getSavedResults(presetName));
    }

    public void setActualResults(String presetName) throws Exception {
        this.currentResults = convertFormulaResultsToMap(getActualResults(presetName));
    }

    public Map<String, FormulaErrorElementResult> getSavedResults() {
        return savedResults;
    }

    public Map<String, FormulaErrorElementResult> getCurrentResults() {
        return currentResults;
    }
}
