/*
 * Runs a pricing logic made of ordered elements and records each element's outcome in a shared
 * LmFormulaEngineContext. Each element either takes a manual override, reports the running
 * intermediate result, or compiles and runs a Groovy script. Scripts are bound to the sandbox API,
 * the libraries, the input parameters, the results so far and the script objects of earlier
 * elements. The constructors load the logic and its parameters, resolve the target date and SKU,
 * and build the context; evaluateFormula then walks the elements in iteration order. Each result
 * is added to the context at once, so later elements' conditions, suffixes and alert comparisons
 * can read it. Library scripts sit in a LibraryBindingMap that is created lazily and rebound to
 * the current API before every element.
 */
package net.galsazo.lmformulaengine;

import com.googlecode.genericdao.search.Filter;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.transform.Field;

import java.io.FileReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.common.api.InputButtonAction;
import net.galsazo.common.api.InputType;
import net.galsazo.common.api.pa.DataType;
import net.galsazo.common.apibuilder.BuilderExtensions;
import net.galsazo.common.apibuilder.quote.QuoteStructure;
import net.galsazo.common.util.CalendarUtil;
import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.ProductGroup;
import net.galsazo.domain.TimedObjectWithStatus;
import net.galsazo.formulaengine.FormulaEngineResult;
import net.galsazo.formulaengine.GalsaZoException;
import net.galsazo.formulaengine.StackTraceUtil;
import net.galsazo.formulaengine.XExpression;
import net.galsazo.formulaengine.scripting.LibraryMethod;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.lmformulaengine.model.LibraryBindingMap;
import net.galsazo.lmformulaengine.scripting.LmSandboxAPI;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Encryptor;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.core.model.PricingFormulaElement;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.server.dto.TieredValue;
import net.galsazo.server.dto.calculation.AttributedResult;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ResultMatrix;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.ImportCustomizer;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * When developing custom formula engine, extend this base.
 */
public class LmDefaultFormulaEngine {

    private static final Logger log = LoggerFactory.getLogger(LmDefaultFormulaEngine.class);
    /**
     * config_log is the logger used for script errors, timeouts and security exceptions; log is
     * used for tracing and for parameter problems.
     */
    private static final Logger config_log = LoggerFactory.getLogger("configuration.Formula");

    private static final Marker LOG_MARKER = MarkerFactory.getMarker("FORMULAENGINE");

    /**
     * Element timeouts: the default applies when an element sets none, and explicit values are
     * capped at 900 for ordinary logics and 120 for the library logic; getEffectiveTimeout applies
     * these values.
     */
    private static final Long defaultTimeout = 5L;
    private static final Long maxTimeout = 900L;
    private static final Long maxLibTimeout = 120L;
    /**
     * Names under which scripts see the library map, the "__LIBRARY__" entry, the sandbox API, a
     * copy of the parameters and the result map.
     */
    public static final String VAR_lib = "lib";
    public static final String VAR_libs = "libs";
    public static final String VAR_api = "api";
    private static final String VAR_in = "in";
    private static final String VAR_out = "out";

    /**
     * Maps a library name to its scripts by name. The "__LIBRARY__" entry is also exposed to
     * scripts as lib. It stays null until the first evaluateFormula call.
     */
    protected LibraryBindingMap groovyLibraries;
    private Partition partition;
    private AbstractFormula logic;
    /**
     * When set, RESULT elements swap a null or zero intermediate result for a fixed non-zero
     * BigDecimal constant.
     */
    private boolean syntaxCheckMode;
    private Path moduleDir;

    /**
     * This map is mutable: getTargetDate writes a default targetDate back into it, and the
     * file-based constructor replaces it with the preset.
     */
    Map<String, Object> parameters;

    LmFormulaEngineContext ctx;
    /**
     * The shell compiles with the default imports from getGroovyCompilerConfiguration. Its class
     * loader cache is cleared before each script parse.
     */
    GroovyShell groovyShell;
    LogicSerializer logicSerializer;

    /**
     * The order of steps matters. The parameters field must be assigned before getTargetDate reads
     * it, and the SKU is taken before conversion. When ProductSKU is a list, only its first entry
     * is used, so ["A-1","B-2"] gives the SKU "A-1".
     */
    public LmDefaultFormulaEngine(Partition partition, AbstractFormula logic, Path moduleDir, Map<String, Object> parameters, boolean syntaxCheckMode, AbstractLogicSerializer.CachedEntry cache)
            throws PfxClientException, LogicException {
        this.partition = partition;
        this.syntaxCheckMode = syntaxCheckMode;
        this.logic = logic;
        this.moduleDir = moduleDir;
        this.parameters = parameters;
        // The serializer is kept to read parameter preset files and to locate element script files
        // that have no inline expression.
        this.logicSerializer = new LogicSerializer(logic);
        this.groovyShell = new GroovyShell(this.getClass().getClassLoader(), this.getGroovyCompilerConfiguration());
        Object skuObject = parameters.get("ProductSKU");
        String sku = null;
        if (skuObject instanceof List) {
            sku = ((List) skuObject).get(0).toString();
        } else if(skuObject != null){
            sku = skuObject.toString();
        }
        MetadataCache metadataCache = MetadataProvider.getInstance().getMetadataInstance(partition);
        AbstractLogicSerializer.convertParameters(cache, partition, parameters, logic, metadataCache);
        // getTargetDate may insert today's date into parameters, so the context is built after
        // that write and then receives the whole map.
        this.ctx = new LmFormulaEngineContext(getTargetDate(), sku, logic.getFormulaNature());
        this.ctx.addParameters(parameters);
    }

    /**
     * Delegates with an empty map first, so the first context has today's date and no SKU. It then
     * loads the named preset, converts it and replaces both parameters and ctx. The logic path is
     * resolved relative to moduleDir.
     */
    public LmDefaultFormulaEngine(Partition partition, Path logicDir, Path moduleDir, String paramsPresetName, boolean syntaxCheckMode) throws LogicException, PfxClientException {
        this(partition,
                LogicSerializer.readLogic(moduleDir, new ProcessingContextImpl(), moduleDir.relativize(logicDir), true),
                moduleDir, new HashMap<>(), syntaxCheckMode,
                new AbstractLogicSerializer.CachedEntry());
        this.parameters = loadParametersPreset(paramsPresetName);
        String sku = (String) parameters.get("ProductSKU");
        MetadataCache metadataCache = MetadataProvider.getInstance().getMetadataInstance(partition);
        AbstractLogicSerializer.convertParameters(new AbstractLogicSerializer.CachedEntry(), partition, parameters, logic, metadataCache);
        this.ctx = new LmFormulaEngineContext(getTargetDate(), sku, logic.getFormulaNature());
        this.ctx.addParameters(parameters);
    }

    LmDefaultFormulaEngine(String env, String partitionName, String url, String username, String encryptedPassword, Path logicDir, String paramsPresetName) throws PfxClientException, LogicException {
        // The password is decrypted before the partition is built. The module directory is taken
        // as two levels above logicDir, so /m/logics/PriceX gives /m.
        this(new PartitionFactory().createPartition(env, partitionName, url, username, Encryptor.decrypt(encryptedPassword)), logicDir, logicDir.getParent().getParent(), paramsPresetName, false);
    }

    LmDefaultFormulaEngine(String[] args) throws LogicException, PfxClientException {
        // Argument order is environment, partition, URL, user name, encrypted password, logic
        // directory and an optional preset name. Fewer than six arguments throw
        // ArrayIndexOutOfBoundsException.
        this(args[0], args[1], args[2], args[3], args[4], Paths.get(args[5]), args.length >= 7 ? args[6] : null);
    }

    /**
     * Parses targetDate as yyyy-MM-dd. When it is absent or empty, today is used and written back
     * in that format, so later readers of parameters see a value. An unparsable string becomes a
     * LogicException.
     */
    private Date getTargetDate() throws LogicException {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String targetDateString = (String) parameters.get("targetDate");
            if (StringUtils.isEmpty(targetDateString)) {
                Date today = new Date();
                parameters.put("targetDate", sdf.format(today));
                return today;
            } else {
                return sdf.parse(targetDateString);
            }
        } catch (ParseException e) {
            String msg = "Parameter targetDate is not in required format YYYY-MM-DD";
            log.error(msg);
            throw new LogicException(msg, e);
        }
    }

    /**
     * Builds a name-sorted map from the preset file. If a name repeats, the later entry wins. A
     * null preset name yields an empty map, and any failure is wrapped in LogicException.
     */
    public Map<String, Object> loadParametersPreset(String paramsPresetName) throws LogicException {
        Map<String, Object> result = new TreeMap<>();
        try {
            if (paramsPresetName != null) {
                List<ContextParameter> contextParameters = logicSerializer.readParamsFile(paramsPresetName);
                for (ContextParameter contextParameter: contextParameters) {
                    result.put(contextParameter.getName(), contextParameter.getValue());
                }
            }

            return result;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new LogicException(e);
        }
    }

    /**
     * A null logic returns DATA_ERROR and leaves the context untouched. Each call creates a fresh
     * API and a fresh previousScripts map, but globals a prior run retained are handed to the new
     * API. An XExpression from any element propagates, so the final result and the globals are not
     * updated.
     */
    public FormulaEngineResult evaluateFormula() throws XExpression {
        if (logic == null) {
            return FormulaEngineResult.DATA_ERROR;
        }

        ctx.setFormulaNature(logic.getFormulaNature());

        LmSandboxAPI api = new LmSandboxAPI(partition, logic.getTypeDescriptor(), ctx);
        if (ctx.getGroovyGlobals() != null) {
            api.global = ctx.getGroovyGlobals();
        }
        Map<String, Script> previousScripts = new HashMap<>();
        // This must run before the loop because refreshGroovyLibrary, called per element,
        // dereferences groovyLibraries.
        initializeLibrary(api, ctx);
        Iterator<AbstractFormulaElement> it = logic.getElementsIterator();
        while (it.hasNext()) {
            AbstractFormulaElement element = it.next();
            evaluateElement(element, ctx, api, previousScripts);
        }

        if (api != null) {
            // Globals survive into the next evaluation only while the API's retainGlobal flag is
            // set; otherwise the context drops them.
            if (api.retainGlobal) {
                ctx.setGroovyGlobals(api.global);
            } else {
                ctx.setGroovyGlobals(null);
            }
        }
        // The final result is whatever intermediate result the last element left, for example a
        // manual override taken by a RESULT element.
        ctx.setFinalResult(ctx.getIntermediateResult());

        // drop the sandbox API reference held by the context
        ctx.setSandboxAPI(null);
        return FormulaEngineResult.OK;
    }

    /**
     * Evaluates one element in this order: group and condition gate, manual override, RESULT
     * handling, Groovy execution for FUNCTION elements, then decoration and registration in the
     * context. Errors are recorded in the context and rethrown.
     */
    private FormulaElementResult evaluateElement(AbstractFormulaElement e, LmFormulaEngineContext ctx, LmSandboxAPI api, Map<String, Script> previousScripts) throws XExpression {
        log.info(LOG_MARKER, "Element: {} ", e.getElementName());
        // A skipped element adds nothing to the context, so any later element that uses it as its
        // condition sees null and is skipped as well.
        if (!isFormulaElementOperative(e, ctx)) {
            return null;
        }
        String elementName = null;
        try {
            elementName = e.getElementName();
            FormulaElementResult r = null;

            ctx.resetSKUContextSwitch();

            // Rebinding per element keeps every library script pointing at the current API and
            // library map before a script can call into them.
            refreshGroovyLibrary(api);
            Object result = null;
            Object manualResult = null;
            if (e instanceof PricingFormulaElement) {
                manualResult = getManualOverrideResult(ctx, (PricingFormulaElement) e);
            }

            // RESULT elements report the intermediate result. A manual override replaces it and
            // also becomes the new intermediate result that later RESULT elements and the final
            // result see.
            if (ElementCombinationType.RESULT.name().equals(e.getCombinationType())) {
                if (ctx.isAborted()) {
                    return r;
                }

                if (manualResult != null) {
                    r = formulaElementResult(e, manualResult, true);
                    ctx.setIntermediateResult(manualResult);
                } else {
                    result = ctx.getIntermediateResult();
                    // Only null, a zero BigDecimal or an Integer zero are replaced; any other
                    // value passes unchanged.
                    if (syntaxCheckMode) {
                        result = syntaxCheckModeResultFix(result);
                        log.debug(LOG_MARKER, "Intermediate result in syntaxCheckMode: {} ", result);

                    }
                    r = formulaElementResult(e, result);
                }
            }

            // Abortion is checked again so that an aborted run records nothing for this element or
            // any later element.
            if (ctx.isAborted()) {
                return null;
            }

            // An overridden element never runs its script. Numbers other than BigDecimal and
            // Integer are normalized through toString, so a Double 1.5 becomes BigDecimal 1.5 and
            // a Long 7 becomes 7; other values are kept as they are.
            if (manualResult != null) {
                if (manualResult instanceof BigDecimal || manualResult instanceof Integer) {
                    result = manualResult;
                } else if (manualResult != null) {
                    if (manualResult instanceof Number) {
                        result = new BigDecimal(manualResult.toString());
                    } else if (manualResult instanceof String) {
                        result = manualResult;
                    } else {
                        result = manualResult;
                    }
                } else {
                    result = manualResult;
                }
                r = formulaElementResult(e, result, true);
            } else {
                // Only FUNCTION elements run a script. Other types without an override keep result
                // null, unless the RESULT branch above set it.
                if (ElementCombinationType.FUNCTION.name().equals(e.getCombinationType())) {
                    try {
                        if (ctx.isAborted()) {
                            return null;
                        }
                        // Cache clearing keeps classes from earlier parses out of the shell's
                        // loader before this element is compiled.
                        groovyShell.getClassLoader().clearCache();
                        Script groovyObj;
                        // Without an inline expression, the script is read from the element's file
                        // and named elementName.groovy. The parsed script's class is then
                        // instantiated anew, and that instance is the one that runs.
                        if (e.getFormulaExpression() == null) {
                            try (Reader in = new FileReader(logicSerializer.getElementPath(e).toFile())) {
                                groovyObj = (Script) groovyShell.parse(in, e.getElementName() + ".groovy")
                                        .getClass()
                                        .newInstance();
                            }
                        } else {
                            groovyObj = (Script) groovyShell.parse(e.getFormulaExpression())
                                    .getClass()
                                    .newInstance();
                        }
                        // The variable order is significant because later setVariable calls
                        // overwrite earlier ones. Context bindings can shadow lib, libs, api, in
                        // and out, and earlier scripts' names shadow everything. For example, an
                        // earlier element named "api" replaces the API for later scripts.
                        Binding binding = new Binding();
                        if (this.groovyLibraries != null) {
                            binding.setVariable(VAR_libs, this.groovyLibraries);
                            Map<String, Script> groovyLibraryBindings = this.groovyLibraries.get("__LIBRARY__");
                            if (groovyLibraryBindings != null) {
                                binding.setVariable(VAR_lib, groovyLibraryBindings);
                            }
                        }
                        binding.setVariable(VAR_api, api);
                        // Scripts get a clone of the parameters as in and the context's result map
                        // as out.
                        binding.setVariable(VAR_in, ctx.getParametersClone());
                        binding.setVariable(VAR_out, ctx.getResultElementsResultMap());
                        if (ctx.getGroovyBindings() != null) {
                            for (Map.Entry<String, Object> entry:ctx.getGroovyBindings().entrySet()) {
                                binding.setVariable(entry.getKey(), entry.getValue());
                            }
                        }
                        if (previousScripts != null) {
                            for (Map.Entry<String, Script> entry:previousScripts.entrySet()) {
                                binding.setVariable(entry.getKey(), entry.getValue());
                            }

                        }
                        // The script is registered before it runs, so later elements can reach it
                        // by element name. A repeated element name replaces the earlier script.
                        previousScripts.put(elementName, groovyObj);
                        groovyObj.setBinding(binding);
                        // The effective timeout is published to the context only for the duration
                        // of run; a logic whose unique name is "__LIBRARY__" uses the lower
                        // library cap.
                        ctx.setElementTimeout(getEffectiveTimeout(e, "__LIBRARY__".equals(logic.getUniqueName())));
                        result = groovyObj.run();
                        ctx.setElementTimeout(null);
                    } catch (Exception ex) {
                        if (ex instanceof XExpression) {
                            throw (XExpression) ex;
                        } else if (ex instanceof TimeoutException) {
                            config_log.warn(LOG_MARKER, "Caught groovy script TIMEOUT: [{}]", elementName);
                            throw new XExpression(ex);
                        } else if (ex instanceof SecurityException) {
                            config_log.warn(LOG_MARKER, "Caught groovy SECURITY exception [{}]: {}", elementName, ex.getMessage());
                            throw new XExpression(ex);
                        } else {
                            throw new XExpression(StackTraceUtil.getScriptLineNumber(ex), ex);
                        }
                    }
                }
            }

            // An AttributedResult is unwrapped to its inner value, and its attributes then
            // decorate the element result.
            if (result instanceof AttributedResult) {
                AttributedResult attributedResult = (AttributedResult) result;
                r = formulaElementResult(e, attributedResult.getResult(), manualResult != null);
                applyAttributes(r, attributedResult);
            } else {
                r = formulaElementResult(e, result, manualResult != null);
            }
            // Warnings and trace messages gathered while this element ran are moved onto its
            // result and cleared, so the next element starts with none.
            if (ctx.getWarnings() != null) {
                for (int i = 0; i < ctx.getWarnings().size(); i++) {
                    r.getWarnings().add((String) ctx.getWarnings().get(i));
                }
                ctx.clearWarnings();
            }
            if (ctx.getTraceMessages() != null) {
                r.setTraceMessages(new ArrayList<>(ctx.getTraceMessages()));
                ctx.clearTraceMessages();
            }
            // For pricing elements, alerts are applied and overridability comes from the element.
            // A suffix the attributes already set wins. Otherwise, if the configured suffix names
            // an element with a result, that value is used: suffix "Currency" with Currency =
            // "EUR" gives "EUR", and with no such result the literal "Currency" is used.
            if (e instanceof PricingFormulaElement) {
                PricingFormulaElement fe = (PricingFormulaElement) e;
                processAlerts(ctx, r, fe);
                r.setOverridable(fe.getAllowOverride());
                if (fe.getElementSuffix() != null && !fe.getElementSuffix().isEmpty() && r.getSuffix() == null) {
                    if (ctx.getResultValue(fe.getElementSuffix()) != null) {
                        r.setSuffix(ctx.getResultValue(fe.getElementSuffix()).toString());
                    } else {
                        r.setSuffix(fe.getElementSuffix());
                    }
                }
            }

            // Add the result to the context right away.
            ctx.addResult(r);

            if (ctx != null && ctx.isAborted()) {
                if (!syntaxCheckMode) {
                    return r;
                }
            }
            return r;
        } catch (XExpression ex) {
            String error = String.format("Caught error in [%s] : %s", elementName, ex.getMessage());
            config_log.warn(LOG_MARKER, error);
            ctx.setErrorElementName(elementName);
            ctx.setErrorMessage(elementName + " : " + ex.getMessage());
            ctx.setErrorStartPosition(ex.getStartPosition());
            ctx.setErrorEndPosition(ex.getEndPosition());
            throw ex;
        }
    }

    /**
     * No element timeout gives 5. An explicit value of 1000 becomes 120 in the library logic and
     * 900 elsewhere, and values under the cap pass unchanged.
     */
    private Long getEffectiveTimeout(AbstractFormulaElement e, boolean isLibrary) {
        Long elementTimeout = defaultTimeout;
        if (e.getElementTimeout() != null) {
            elementTimeout = e.getElementTimeout();
            if (isLibrary) {
                if (elementTimeout > maxLibTimeout) {
                    elementTimeout = maxLibTimeout;
                }
            } else if (elementTimeout > maxTimeout) {
                elementTimeout = maxTimeout;
            }
        }
        return elementTimeout;
    }

    /**
     * Each attribute is applied only when it has the expected type (String, List or Boolean); a
     * value of any other type is silently ignored.
     */
    protected void applyAttributes(FormulaElementResult r, AttributedResult attributedResult) {
        Object suffix = attributedResult.getAttribute("suffix");
        if (suffix instanceof String) {
            r.setSuffix((String) suffix);
        }
        Object overrideValueOptions = attributedResult.getAttribute("overrideValueOptions");
        if (overrideValueOptions instanceof List) {
            r.setOverrideValueOptions((List) overrideValueOptions);
        }
        Object overrideAllowEmpty = attributedResult.getAttribute("overrideAllowEmpty");
        if (overrideAllowEmpty instanceof Boolean) {
            r.setOverrideAllowEmpty((Boolean) overrideAllowEmpty);
        }
        applyCellStyles(r, attributedResult);
    }

    /**
     * Appends to any existing styles, adding a separator if one is missing. With existing
     * "font-weight:bold" and color "red", the result is "font-weight:bold;color:red;". RAWCSS is
     * appended verbatim, and when nothing is collected the existing styles are left as they were.
     */
    protected void applyCellStyles(FormulaElementResult r, AttributedResult attributedResult) {
        StringBuilder cellStyles = new StringBuilder();

        String existingCellStyles = r.getCellStyles();

        if (existingCellStyles != null) {
            cellStyles.append(existingCellStyles);
            if (!existingCellStyles.endsWith(";")) {
                cellStyles.append(';');
            }
        }
        Object property = attributedResult.getAttribute("color");
        if (property instanceof String) {
            cellStyles.append("color:").append(property).append(';');
        }
        property = attributedResult.getAttribute("text-decoration");
        if (property instanceof String) {
            cellStyles.append("text-decoration:").append(property).append(';');
        }
        property = attributedResult.getAttribute("background-color");
        if (property instanceof String) {
            cellStyles.append("background-color:").append(property).append(';');
        }
        property = attributedResult.getAttribute("RAWCSS");
        if (property instanceof String) {
            cellStyles.append(property);
        }
        if (cellStyles.length() != 0) {
            r.setCellStyles(cellStyles.toString());
        }
    }

    /**
     * Rebinds every loaded library script to a fresh binding holding the given API and the libraries.
     */
    private void refreshGroovyLibrary(LmSandboxAPI api) {
        // A single binding instance is shared by every library script, so they all see the same
        // api, libs and lib values.
        Binding binding = new Binding();
        binding.setVariable(VAR_api, api);
        binding.setVariable(VAR_libs, this.groovyLibraries);
        Map<String, Script> groovyLibraryBindings = this.groovyLibraries.get("__LIBRARY__");
        if (groovyLibraryBindings != null) {
            binding.setVariable(VAR_lib, groovyLibraryBindings);
        }
        for (String libraryKey : this.groovyLibraries.keySet()) {
            if (this.groovyLibraries.get(libraryKey) != null) {
                this.groovyLibraries.get(libraryKey).forEach((k, v) -> {
                    if(v != null) {
                        v.setBinding(binding);
                    }
                });
            }
        }
    }

    /**
     * The first call builds the library map with this call's API and context; every later call
     * only rebinds the existing scripts to the new API.
     */
    private void initializeLibrary(LmSandboxAPI api, LmFormulaEngineContext ctx) {
        if (groovyLibraries != null) {
            refreshGroovyLibrary(api);
        } else {
            groovyLibraries = new LibraryBindingMap(new HashMap<>(), moduleDir, groovyShell, api, ctx);
        }
    }

    /**
     * The group filter applies only when the context runs a group and the element lists groups;
     * one match is enough. Afterwards the condition element must have a truthy result. A null,
     * Boolean.FALSE or any Number whose intValue is 0 skips the element, so 0.5 skips while the
     * string "false" runs.
     */
    private boolean isFormulaElementOperative(AbstractFormulaElement e, LmFormulaEngineContext ctx) {
        List<String> elementGroups = e.getElementGroups();
        if (ctx.getFormulaElementGroup() != null && elementGroups != null && !e.getElementGroups().isEmpty()) {
            // we have element groups defined, so this is part of a formula that is executing only a subset
            // if there is ANY match with the executed group, we allow the element
            boolean found = false;
            for (String elementGroup : elementGroups) {
                if (ctx.getFormulaElementGroup().equals(elementGroup)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // element has other element groups set, but not our current one
                return false;
            }
        }
        if (e.getConditionElementName() != null) {
            Object conditionElementResult = ctx.getResultValue(e.getConditionElementName());
            if (conditionElementResult == null
                    || Boolean.FALSE.equals(conditionElementResult)
                    || (conditionElementResult instanceof Number && ((Number) conditionElementResult).intValue() == 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every listed class is importable in scripts by its simple name. The builder default imports
     * are added after them under their own aliases.
     */
    private CompilerConfiguration getGroovyCompilerConfiguration() {
        CompilerConfiguration cc = new CompilerConfiguration();

        ImportCustomizer importCustomizer = new ImportCustomizer();
        addGroovyImports(importCustomizer,
                LibraryMethod.class,
                FieldFormatType.class,
                DataType.class,
                InputType.class,
                InputButtonAction.class,
                ConfiguratorEntry.class, ResultMatrix.class,
                Matrix2D.class,
                Filter.class,
                QuoteStructure.class,
                TieredValue.Tier.class, TieredValue.class,
                CustomerGroup.class, ProductGroup.class,
                CalendarUtil.TimePeriod.class, CalendarUtil.TimeUnit.class,
                TimedObjectWithStatus.TimedObjectStatus.class,
                DateTime.class, GalsaZoException.class,
                Field.class,
                RoundingMode.class
        );

        for (BuilderExtensions.GroovyDefaultImport i : BuilderExtensions.getGroovyDefaultImports()) {
            importCustomizer.addImport(i.alias(), i.className()
            );
        }

        cc.addCompilationCustomizers(importCustomizer);

        return cc;
    }

    /**
     * The simple name becomes the alias, so the nested TieredValue.Tier is importable as just
     * Tier.
     */
    private static void addGroovyImports(ImportCustomizer importCustomizer, Class<?> ... classes) {
        for (Class<?> clazz : classes) {
            importCustomizer.addImport(clazz.getSimpleName(), clazz.getName());
        }
    }

    /**
     * The zero test uses compareTo, so BigDecimal zero at any scale, such as 0.00, is replaced. A
     * Long 0 or a Double 0.0 passes unchanged.
     */
    private Object syntaxCheckModeResultFix(Object result) {
        if (result == null) {
            result = new BigDecimal("0.18057742339");
        } else if (result instanceof BigDecimal && ((BigDecimal)result).compareTo(BigDecimal.ZERO) == 0) {
            result = new BigDecimal("0.18057742339");
        } else if (result instanceof Integer && ((Integer)result).intValue() == 0) {
            result = new BigDecimal("0.18057742339");
        }
        return result;
    }

    /**
     * A stored override is used only when the element allows overrides or the context forces an
     * override for that element name; otherwise the script result stands.
     */
    private Object getManualOverrideResult(LmFormulaEngineContext ctx, PricingFormulaElement e) {
        Object val = ctx.getManualResultOverrideValue(e.getElementName());
        if (val == null) {
            return null;
        }
        if (e.getAllowOverride()) {
            return val;
        }
        if (ctx.isForcedManualResultOverride(e.getElementName())) {
            return val;
        }
        return null;
    }

    /**
     * Any alert raised by the script is copied first and cleared from the context. The configured
     * alerts are then tested in the order critical, red, yellow, and the first one that triggers
     * overwrites type and message.
     */
    private void processAlerts(LmFormulaEngineContext ctx, FormulaElementResult elementResult, PricingFormulaElement element) {
        if (element == null || elementResult == null) {
            return;
        }
        if (ctx.hasAlert()) {
            elementResult.setAlertType(ctx.getAlertType());
            elementResult.setAlertMessage(ctx.getAlertMessage());
            ctx.clearAlert();
        }
        PricingFormulaElement.AlertConfiguration criticalAlert = element.getAlertConfiguration("criticalAlert");
        if (criticalAlert != null && alertTriggered(ctx, elementResult.getElementResult(), criticalAlert)) {
            elementResult.setAlertType("CRITICAL");
            elementResult.setAlertMessage(criticalAlert.getMessage());
            return;
        }

        PricingFormulaElement.AlertConfiguration redAlert = element.getAlertConfiguration("redAlert");
        if (redAlert != null && alertTriggered(ctx, elementResult.getElementResult(), redAlert)) {
            elementResult.setAlertType("RED");
            elementResult.setAlertMessage(redAlert.getMessage());
            return;
        }

        PricingFormulaElement.AlertConfiguration yellowAlert = element.getAlertConfiguration("yellowAlert");
        if (yellowAlert != null && alertTriggered(ctx, elementResult.getElementResult(), yellowAlert)) {
            elementResult.setAlertType("YELLOW");
            elementResult.setAlertMessage(yellowAlert.getMessage());
        }
    }

    /**
     * Only BigDecimal and Integer results are compared numerically; isnull and isnotnull are
     * settled before the null guard. When a threshold test fails, the comparison element is still
     * tried: with ">" and threshold 10, a result of 12 triggers, while 8 falls through.
     * Non-numeric comparison values support only "=" and "!=" through equals.
     */
    private boolean alertTriggered(LmFormulaEngineContext ctx, Object elementResult, PricingFormulaElement.AlertConfiguration alert) {
        if (alert == null) {
            return false;
        }

        BigDecimal compareVal = null;
        if (elementResult instanceof BigDecimal) {
            compareVal = (BigDecimal) elementResult;
        }
        if (elementResult instanceof Integer) {
            compareVal = new BigDecimal((Integer)elementResult);
        }
        String operator = alert.getOperator();
        BigDecimal threshold = alert.getThreshold();
        if (operator == null || operator.isEmpty()) {
            return false;
        }
        if ("isnull".equals(operator) && elementResult == null) {
            return true;
        }
        if ("isnotnull".equals(operator) && elementResult != null) {
            return true;
        }
        if (elementResult == null) {
            // all following alert tests would break on null values
            return false;
        }
        if (threshold != null) {
            if (compareVal == null) {
                return false;
            }
            if (processAlertOperator(operator, compareVal, threshold)) {
                return true;
            }
        }
        if (alert.getComparisonElement() != null) {
            if (ctx.getResultValue(alert.getComparisonElement()) instanceof BigDecimal) {
                return processAlertOperator(operator, compareVal, (BigDecimal) ctx.getResultValue(alert.getComparisonElement()));
            }
            if (ctx.getResultValue(alert.getComparisonElement()) instanceof Integer) {
                return processAlertOperator(operator, compareVal, new BigDecimal((Integer) ctx.getResultValue(alert.getComparisonElement())));
            }
            if (ctx.getResultValue(alert.getComparisonElement()) != null && "=".equals(operator)) {
                return ctx.getResultValue(alert.getComparisonElement()).equals(elementResult);
            }
            if (ctx.getResultValue(alert.getComparisonElement()) != null && "!=".equals(operator)) {
                return !ctx.getResultValue(alert.getComparisonElement()).equals(elementResult);
            }
        }

        return false;
    }

    /**
     * Comparison uses compareTo, so 1.0 equals 1. "|<|" and "|>|" compare the absolute value, so
     * -5 against 3 with "|>|" is true. An unknown operator returns false.
     */
    private boolean processAlertOperator(String operator, BigDecimal compareVal, BigDecimal compareTo) {
        if (compareVal == null || compareTo == null) {
            return false;
        }
        if ("<".equals(operator)) {
            return compareVal.compareTo(compareTo) < 0;
        }
        if ("<=".equals(operator)) {
            return compareVal.compareTo(compareTo) <= 0;
        }
        if ("|<|".equals(operator)) {
            return compareVal.abs().compareTo(compareTo) <= 0;
        }
        if (">=".equals(operator)) {
            return compareVal.compareTo(compareTo) >= 0;
        }
        if (">".equals(operator)) {
            return compareVal.compareTo(compareTo) > 0;
        }
        if ("|>|".equals(operator)) {
            return compareVal.abs().compareTo(compareTo) > 0;
        }
        if ("!=".equals(operator)) {
            return compareVal.compareTo(compareTo) != 0;
        }
        if ("=".equals(operator)) {
            return compareVal.compareTo(compareTo) == 0;
        }
        return false;
    }

    /**
     * Base builder that sets only the element name; the other overloads fill in the remaining
     * fields.
     */
    public FormulaElementResult formulaElementResult(AbstractFormulaElement element) {
        FormulaElementResult result = new FormulaElementResult();
        result.setElementName(element.getElementName());
        return result;
    }

    /**
     * Unlike the private overload, this variant copies no label, description or pricing metadata,
     * only the value and the given display options.
     */
    public FormulaElementResult formulaElementResult(AbstractFormulaElement element, Object result, Long displayOptions) {
        FormulaElementResult res = this.formulaElementResult(element);
        res.setElementResult(result);
        res.setDisplayOptions(displayOptions);
        return res;
    }

    /**
     * Pricing elements also copy their display metadata. Null summarize or hideOnNull flags become
     * false.
     */
    private FormulaElementResult formulaElementResult(AbstractFormulaElement e, Object result) {
        FormulaElementResult res = this.formulaElementResult(e);
        res.setElementResult(result);
        res.setElementLabel(e.getElementLabel());
        res.setElementResultDescription(e.getElementDescription());

        if (e instanceof PricingFormulaElement) {
            PricingFormulaElement fe = (PricingFormulaElement) e;
            res.setDisplayOptions(fe.getDisplayOptions());
            res.setFormatType(fe.getFormatType());
            res.setCssProperties(fe.getCssProperties());
            res.setSummarize(fe.getSummarize() != null && fe.getSummarize());
            res.setHideOnNull(fe.getHideOnNull() != null && fe.getHideOnNull());
            res.setUserGroup(fe.getUserGroup());
        }


        return res;
    }

    /**
     * Creates a formula element result object, using all parameters.
     *
     * @param manual if the result has been overridden manually
     */
    public FormulaElementResult formulaElementResult(AbstractFormulaElement element, Object result, boolean manual) {
        // Delegates to the two-argument builder, so label, description and pricing metadata are
        // copied before the overridden flag is set.
        FormulaElementResult res = this.formulaElementResult(element, result);
        res.setOverridden(manual);
        return res;
    }

    public LmFormulaEngineContext getContext() {
        return this.ctx;
    }
}
