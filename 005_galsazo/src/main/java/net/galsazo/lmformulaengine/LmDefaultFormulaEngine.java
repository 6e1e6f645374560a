/*
 * Runs a logic made of ordered formula elements, turning each into one result that is stored in a
 * shared context. Each element's value is a manual override, the upstream intermediate value, or
 * the output of its Groovy script. A constructor loads the logic and parameters, derives the
 * target date and product SKU, and builds the context. evaluateFormula then creates the sandbox
 * API and library scripts and passes each element to evaluateElement in order. evaluateElement
 * checks the element's group and condition, computes the value, and adds display metadata,
 * attributes, warnings, trace messages, alerts and a suffix before storing the result. Scripts run
 * earlier in the same run are bound by element name into later scripts, and library scripts get a
 * fresh binding before every element.
 */
package net.galsazo.lmformulaengine;

import com.googlecode.genericdao.search.Filter;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.transform.Field;

import java.io.FileReader;
import java.io.IOException;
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
 * Default implementation of FormulaEngine which interprets the formula logic
 *
 */
public class LmDefaultFormulaEngine {

    private static final Logger log = LoggerFactory.getLogger(LmDefaultFormulaEngine.class);
    /**
     * Separate logger that receives the warnings for script errors, timeouts and security
     * exceptions, apart from the per-element info logging.
     */
    private static final Logger config_log = LoggerFactory.getLogger("configuration.Formula");
    private static final Marker LOG_MARKER = MarkerFactory.getMarker("FORMULAENGINE");
    /**
     * Script timeout used when an element sets none; getEffectiveTimeout caps element-supplied
     * values at maxTimeout, or at maxLibTimeout when the running logic is the library logic.
     */
    private static final Integer defaultTimeout = 5;
    private static final Integer maxTimeout = 900;
    private static final Integer maxLibTimeout = 120;

    /**
     * Names under which every element script finds the library map, the library scripts, the
     * sandbox API, its input parameters and the result map; entries from the context's groovy
     * bindings or earlier scripts can reuse and replace these names.
     */
    public static final String VAR_lib = "lib";
    public static final String VAR_libs = "libs";
    public static final String VAR_api = "api";
    private static final String VAR_in = "in";
    private static final String VAR_out = "out";

    /**
     * Created empty on the first evaluateFormula and kept for later runs on the same engine, which
     * only rebind it; refreshGroovyLibrary dereferences it without a null check, so elements must
     * only be evaluated after initializeLibrary.
     */
    protected LibraryBindingMap groovyLibraries;

    private Partition partition;
    private AbstractFormula logic;
    /**
     * When set, a RESULT element whose upstream value is null or zero gets a fixed non-zero
     * BigDecimal instead, and an aborted context no longer ends the element early.
     */
    private boolean syntaxCheckMode;

    private Path moduleDir;

    /**
     * Parameter map the context is filled from; getTargetDate reads targetDate from it and may
     * write one back, so it must be assigned before the context is built.
     */
    Map <String, Object> parameters;

    LmFormulaEngineContext ctx;

    /**
     * One shell per engine, shared with LibraryBindingMap, so element and library scripts compile
     * with the same auto-imports.
     */
    GroovyShell groovyShell;

    LogicSerializer logicSerializer;

    /**
     * Builds the engine around an already-loaded logic; the order matters because getTargetDate
     * reads and may update this.parameters, and the context is created from that map last.
     */
    public LmDefaultFormulaEngine(Partition partition, AbstractFormula logic,
            Path moduleDir, Map<String, Object> parameters,
            boolean syntaxCheckMode, AbstractLogicSerializer.CachedEntry cache)
            throws PfxClientException
    {
        this.partition = partition;
        this.syntaxCheckMode = syntaxCheckMode;
        this.logic = logic;
        this.moduleDir = moduleDir;
        this.parameters = parameters;

        this.logicSerializer = new LogicSerializer(logic);

        // Compiling with this class's class loader lets scripts resolve the auto-imported classes
        // configured in getGroovyCompilerConfiguration.
        this.groovyShell = new GroovyShell(getClass().getClassLoader(),
                getGroovyCompilerConfiguration());

        Object skuObject = parameters.get("ProductSKU");
        String sku = null;
        // A list value yields the string of its first entry, for example a list holding "A1" and
        // "B2" gives "A1"; any other non-null value gives its toString; a missing value leaves the
        // SKU null, and an empty list throws from get(0).
        if (skuObject instanceof List) {
            sku = ((List) skuObject).get(0).toString();
        } else if (skuObject != null) {
            sku = skuObject.toString();
        }

        MetadataCache metadataCache = MetadataProvider
                .getInstance().getMetadataInstance(partition);

        // Called before the context is created and filled from the same map.
        AbstractLogicSerializer.convertParameters(cache, partition, parameters,
                logic, metadataCache);

        // getTargetDate runs before addParameters, so a targetDate it fills in with today's date
        // is already in the map that the context copies.
        ctx = new LmFormulaEngineContext(getTargetDate(), sku, logic.getFormulaNature());
        ctx.addParameters(parameters); //initialize contexts with parameters
    }

    /**
     * Opens module at moduleDir, loads definition of logic
     * located at logicDirPath.  paramsPresetName describes a name of parameters preset file.
     * If null, empty parameters are used.
     *
     * Configures context target date and current product SKU from the loaded parameters
     *
     * @param logicDirPath path to logic directory, which is a child of moduleDir
     * @param paramsPresetName name of parameters preset file
     * @throws IOException in case of IO errors while loading files
     */
    public LmDefaultFormulaEngine(Partition partition, Path logicDirPath,
            Path moduleDir, String paramsPresetName,
            boolean syntaxCheckMode) throws IOException
    {
        // The delegated constructor runs with an empty map, so it first builds a context dated
        // today with no parameters; the lines below then load the preset and replace both the map
        // and the context.
        this(partition, LogicSerializer.readLogic(
                moduleDir, new ProcessingContextImpl(),
                moduleDir.relativize(logicDirPath), true,
                false), moduleDir, new HashMap<String, Object>(), syntaxCheckMode,
                new AbstractLogicSerializer.CachedEntry());

        // loadParametersPreset relies on the logicSerializer set by the delegated constructor; the
        // new map is a TreeMap, and it is empty when no preset name is given.
        this.parameters = loadParametersPreset(paramsPresetName);

        // Unlike the list handling in the other constructor, this is a plain cast, so a preset
        // ProductSKU must be a String or absent.
        String sku = (String) parameters.get("ProductSKU");

        MetadataCache metadataCache = MetadataProvider.getInstance()
                .getMetadataInstance(partition);

        AbstractLogicSerializer.convertParameters(
                new AbstractLogicSerializer.CachedEntry(),
                partition, parameters, logic, metadataCache);

        // getTargetDate now reads the preset map, so a preset targetDate takes the place of
        // today's date.
        ctx = new LmFormulaEngineContext(getTargetDate(), sku, logic.getFormulaNature());
        ctx.addParameters(parameters); //initialize contexts with parameters
    }

    LmDefaultFormulaEngine(String env, String partitionName, String url,
            String username, String encryptedPasswordOrToken, Path logicDir,
            String paramsPresetName) throws IOException
    {
        // An empty credential string is passed as null, and any other value is decrypted first;
        // the module directory is the grandparent of logicDir, so logicDir must sit two levels
        // below the module root, as in module/logics/X giving module.
        this(new PartitionFactory().createPartition(env, partitionName, url,
                username, "".equals(encryptedPasswordOrToken) ? null
                        : Encryptor.decrypt(encryptedPasswordOrToken)),
                logicDir, logicDir.getParent().getParent(), paramsPresetName, false);
    }

    LmDefaultFormulaEngine(String[] args) throws IOException {
        // Arguments in order: env, partition name, url, username, encrypted password or token,
        // logic directory, and an optional preset name as the seventh; fewer than six arguments
        // throws ArrayIndexOutOfBoundsException.
        this(args[0], args[1], args[2], args[3], args[4], Paths.get(args[5]),
                args.length >= 7 ? args[6] : null);
    }

    private Date getTargetDate() throws PfxClientException {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String targetDateString = (String) parameters.get("targetDate");
            // A missing or empty value means today, and today's date is written back as a
            // yyyy-MM-dd string so the parameters always carry a targetDate; a targetDate that is
            // not a String fails with ClassCastException.
            if (StringUtils.isEmpty(targetDateString)) {
                Date today = new Date();
                parameters.put("targetDate", sdf.format(today));
                return today;
            } else {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of failing, and parse(String) ignores trailing text after a valid date; only
                // text that cannot be parsed at all reaches the catch below.
                return sdf.parse(targetDateString);
            }
        } catch (ParseException e) {
            String msg = "Parameter targetDate is not in required format YYYY-MM-DD";
            throw new PfxClientException(msg);
        }
    }

    /**
     * @return loaded parameters preset, empty if no preset name is given
     * @throws IOException if the preset file cannot be read
     */
    public Map<String, Object> loadParametersPreset(String paramsPresetName)
            throws IOException
    {
        // A TreeMap keeps the parameters sorted by name; if the preset repeats a name, the later
        // entry overwrites the earlier one.
        final Map<String, Object> result = new TreeMap<String, Object>();

        try {
            //configure parameters
            if (paramsPresetName != null) {
                final List<ContextParameter> contextParameters =
                        logicSerializer.readParamsFile(paramsPresetName);

                for (ContextParameter contextParameter : contextParameters)
                    result.put(contextParameter.getName(), contextParameter.getValue());
            }
            return result;

        } catch (IOException e) {
            // The read failure is rethrown with the preset name added and the original exception
            // kept as the cause.
            String msg = String.format(
                    "Cannot read preset file %s", paramsPresetName);
            throw new IOException(msg, e);
        }
    }

    /**
     * Run the formula logic processing from first to last pricing element.
     *
     * @return FormulaEngineResult: OK or DATA_ERROR (if no logic)
     * @throws XExpression : an exception occured during the calculation
     */
    public FormulaEngineResult evaluateFormula() throws XExpression {
        // With no logic, the context is left untouched, so any earlier results and globals remain
        // in it.
        if (logic == null) {
            return FormulaEngineResult.DATA_ERROR;
        }

        ctx.setFormulaNature(logic.getFormulaNature());
        // A new sandbox API is created for each run; globals kept by a previous run are handed to
        // it so scripts can read them.
        LmSandboxAPI api = new LmSandboxAPI(partition, logic.getTypeDescriptor(), ctx);
        if (ctx.getGroovyGlobals() != null) {
            api.global = ctx.getGroovyGlobals();
        }

        // This map is local to one run, so script instances from an earlier evaluateFormula call
        // are never bound into this one.
        final Map<String, Script> previousScripts = new HashMap<String, Script>();

        // This must come before the element loop, because evaluateElement rebinds groovyLibraries
        // and would fail while it is still null.
        initializeLibrary(api, ctx);

        // Elements run in iterator order; an XExpression from any element ends the loop and
        // propagates, skipping the globals and final-result steps below, so the context then keeps
        // the error details set by evaluateElement.
        for (final Iterator<AbstractFormulaElement> it = logic.getElementsIterator(); it.hasNext();) {

            AbstractFormulaElement element = it.next();

            evaluateElement(element, ctx, api, previousScripts);

        }

        if (api != null) {
            // Globals survive to the next run only if a script set retainGlobal during this run;
            // otherwise they are cleared.
            if (api.retainGlobal) { //this only refers to retainGlobal property set from within formula
                ctx.setGroovyGlobals(api.global);
            } else {
                ctx.setGroovyGlobals(null);
            }
        }

        // Whatever intermediate value the context holds after the last element becomes the final
        // result.
        ctx.setFinalResult(ctx.getIntermediateResult());
        ctx.setSandboxAPI(null);
        return FormulaEngineResult.OK;
    }

    /**
     * Evaluate the Result of a Pricing Formula Element
     *
     * @param e FormulaElement to Evaluate
     * @return FormulaElementResult : result + meta-data
     * @throws XExpression
     */
    private FormulaElementResult evaluateElement(AbstractFormulaElement e, LmFormulaEngineContext ctx, LmSandboxAPI api, Map<String, Script> previousScripts) throws XExpression {
        // Returns null when the element is inactive or the context is aborted, and in that case
        // nothing is added to the context; otherwise the built result is stored in the context and
        // returned.
        log.info(LOG_MARKER, "Element: {} ", e.getElementName());

        if (!isFormulaElementOperative(e, ctx)) { return null; }

        String elementName = null;
        try {

            elementName = e.getElementName();

            FormulaElementResult r = null;

            // The SKU context switch is reset before every element, so a switch made by one
            // element does not carry over to the next.
            ctx.resetSKUContextSwitch();
            // Library scripts are rebound to the current API before every element.
            refreshGroovyLibrary(api);

            Object result = null;
            //manual override value, if the element permits it
            Object manualResult = null;
            // Only a PricingFormulaElement can have a manual override; other element types always
            // get null here.
            if ( e instanceof PricingFormulaElement) {
                manualResult = getManualOverrideResult(ctx, (PricingFormulaElement)e);
            }

            // If Element controls the downstream result, use upstream value
            if (ElementCombinationType.RESULT.name().equals(e.getCombinationType())) {

                // r is still null at this point, so an aborted context makes the method return
                // null.
                if (ctx.isAborted()) {
                    return r;
                }

                // If the Result Element has Manual Result Override
                if (manualResult != null) {
                    // The manual value also replaces the intermediate value passed on downstream;
                    // the r built in this branch is replaced further down, where result or
                    // manualResult is used instead.
                    r = formulaElementResult(e, manualResult, true);
                    ctx.setIntermediateResult(manualResult);
                } else {

                    // The upstream intermediate value becomes this element's result.
                    result = ctx.getIntermediateResult();

                    //in syntax-check mode, replace a missing or zero result
                    //with a non-zero default value
                    if (syntaxCheckMode) {
                        // For example, null, a BigDecimal that equals zero at any scale, or
                        // Integer 0 becomes the fixed value, while Long 0 or Double 0.0 passes
                        // through unchanged.
                        result = syntaxCheckModeResultFix(result);
                        log.debug(LOG_MARKER, "Intermediate result in syntaxCheckMode: {} ", result);
                    }
                    r = formulaElementResult(e, result);
                }
            }

            // Checked again after the RESULT branch, so an abort stops before a manual value is
            // used or a script runs.
            if (ctx.isAborted()) { return null; }

            // If Result is overriden, use Manually entered value instead
            //-------------------------------------------------------------------

            if (manualResult != null) {
                // Numerical value should be set as Bigdecimal
                if (manualResult instanceof BigDecimal || manualResult instanceof Integer || manualResult == null) {
                    // BigDecimal and Integer values are kept as they are, and any other Number is
                    // rebuilt from its text, so Double 1.5 becomes BigDecimal 1.5 and Long 7
                    // becomes 7; Strings and all other types pass through unchanged.
                    result = manualResult;
                } else if (manualResult instanceof Number) {
                    //still just a Number, but not a BigDecimal or Integer. Convert!
                    result = new BigDecimal(manualResult.toString());
                } else if (manualResult instanceof String) {
                    result = manualResult;
                }
                else {
                    //anything else just pass through
                    result = manualResult;
                }

                // Because this branch comes first, an overridden FUNCTION element never runs its
                // script.
                r = formulaElementResult(e, result, true);

            } else if (ElementCombinationType.FUNCTION.name().equals(e.getCombinationType())) {

                //Evaluate Groovy script for elements based on Formula
                try {

                    // An aborted context skips parsing and running the script and returns null.
                    if (ctx.isAborted()) { return null; }

                    //explicitly clears the Groovy class cache before parsing
                    groovyShell.getClassLoader().clearCache();

                    Script groovyObj;
                    // Without an inline expression, the script is read from the element's file and
                    // compiled under the element name plus ".groovy"; the reader is closed when
                    // the try block ends.
                    if (e.getFormulaExpression() == null){
                        try (Reader in = new FileReader(logicSerializer.getElementPath(e).toFile())) {
                        Script groovyScript = groovyShell.parse(in, e.getElementName() + ".groovy");
                        Class groovyClass = groovyScript.getClass();
                        // The script that runs is a new instance of the compiled class, created
                        // with newInstance; the instance returned by parse is not used.
                        groovyObj = (Script) groovyClass.newInstance();
                        }
                    } else {
                        Script groovyScript = groovyShell.parse(e.getFormulaExpression());
                        Class groovyClass = groovyScript.getClass();
                        groovyObj = (Script) groovyClass.newInstance();
                    }

                    // Each element gets its own binding; later setVariable calls overwrite earlier
                    // ones, so the context's groovy bindings can replace lib, libs, api, in and
                    // out, and earlier scripts' names can replace any of them.
                    Binding binding = new Binding();
                    if (groovyLibraries != null) {
                        binding.setVariable(VAR_libs, groovyLibraries);
                        Map<String, Script> groovyLibraryBindings = groovyLibraries.get("__LIBRARY__");
                        if (groovyLibraryBindings != null) {
                            binding.setVariable(VAR_lib, groovyLibraryBindings);
                        }
                    }

                    binding.setVariable(VAR_api, api);
                    binding.setVariable(VAR_in, ctx.getParametersClone());
                    // out is the context's result map from getResultElementsResultMap, and in is
                    // the copy returned by getParametersClone.
                    binding.setVariable(VAR_out, ctx.getResultElementsResultMap());

                    //bind variables provided in the ctx.groovyBindings
                    if (ctx.getGroovyBindings() != null) {
                        for (Map.Entry<String, Object> entry : ctx.getGroovyBindings().entrySet()) {
                            binding.setVariable(entry.getKey(), entry.getValue());
                        }
                    }

                    //bind variables provided by scripts evaluated earlier in the chain
                    if (previousScripts != null) {
                        // Every earlier script instance from this run is bound under its element
                        // name, so a later script can refer to it by that name.
                        for (Map.Entry<String, Script> entry : previousScripts.entrySet()) {
                            binding.setVariable(entry.getKey(), entry.getValue());
                        }
                    }
                    // The script is registered only after its own binding is filled, so it never
                    // sees itself; a later element with the same name replaces this entry.
                    previousScripts.put(elementName, groovyObj);

                    groovyObj.setBinding(binding);

                    //different timeout for Library Script and Pricing Formula Element
                    ctx.setElementTimeout(getEffectiveTimeout(e, "__LIBRARY__".equals(logic.getUniqueName())));

                    //run the element script
                    result = groovyObj.run();

                    // The timeout is cleared only after a normal run; when the script throws, this
                    // line is skipped.
                    ctx.setElementTimeout(null);
                } catch (Exception ex) {

                    // An XExpression is rethrown as it is, a timeout or security exception is
                    // logged and wrapped without position data, and anything else is wrapped with
                    // the script line number taken from its stack trace.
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

            // An AttributedResult is unwrapped to its plain value, and its attributes then set the
            // suffix, override options and cell styles; the overridden flag is true only when a
            // manual value was used.
            if (result instanceof AttributedResult) {
                AttributedResult attributedResult = ((AttributedResult) result);
                r = formulaElementResult(e, attributedResult.getResult(), manualResult != null);
                applyAttributes(r, attributedResult);
            } else {
                r = formulaElementResult(e, result, manualResult != null);
            }

            // The context's warnings are attached to this element's result and then cleared, so
            // each warning belongs to exactly one element.
            if (ctx.getWarnings() != null) {
                for (int i = 0; i < ctx.getWarnings().size(); i++) {
                    r.getWarnings().add(ctx.getWarnings().get(i));
                }
                ctx.clearWarnings(); //add warnings once and reset it
            }
            // Trace messages are copied into a new list before the context's list is cleared, so
            // clearing does not empty the copy held by the result.
            if (ctx.getTraceMessages() != null) {
                r.setTraceMessages(new ArrayList<>(ctx.getTraceMessages()));
                ctx.clearTraceMessages(); //add trace messages once and reset it
            }

            if(e instanceof PricingFormulaElement) {

                PricingFormulaElement fe = (PricingFormulaElement)e;
                // Alerts are checked against the final value; the result is then marked
                // overridable according to the element's allowOverride setting.
                processAlerts(ctx, r, fe);
                r.setOverridable(fe.getAllowOverride());

                // A suffix already set from attributes is kept. Otherwise a non-empty configured
                // suffix is treated as the name of another element: if that element has a result,
                // its string form is used, so "Currency" with a result of EUR gives "EUR", and if
                // not, the text "Currency" itself is used.
                if (fe.getElementSuffix() != null && !fe.getElementSuffix().isEmpty()){
                    if (r.getSuffix() == null) {
                        if (ctx.getResultValue(fe.getElementSuffix()) != null) {
                            r.setSuffix(ctx.getResultValue(fe.getElementSuffix()).toString());
                        }else {
                            r.setSuffix(fe.getElementSuffix());
                        }
                    }
                }
            }

            // The result is added even when the context was aborted during this element's script.
            ctx.addResult(r);

            if (ctx.isAborted() && !syntaxCheckMode) {
                return r;
            }

            return r;

        } catch (XExpression ex) {
            // The context records the failing element, a message prefixed with its name, and the
            // error's start and end positions before the exception is rethrown to evaluateFormula.
            String error = String.format(
                    "Caught error in [%s] : %s", elementName, ex.getMessage());
            config_log.warn(LOG_MARKER, error);
            ctx.setErrorElementName(elementName);
            ctx.setErrorMessage(elementName + " : " + ex.getMessage());

            //store error start and end position for UI
            ctx.setErrorStartPosition(ex.getStartPosition());
            ctx.setErrorEndPosition(ex.getEndPosition());
            throw ex;
        }
    }

    private Integer getEffectiveTimeout(AbstractFormulaElement e, boolean library) {
        // For example, an element timeout of 300 stays 300 for a normal element but becomes 120 in
        // the library logic, 1000 becomes 900, and no element timeout gives 5; there is no lower
        // bound, so zero or negative values are kept.
        Integer elementTimeout = defaultTimeout;
        if (e.getElementTimeout() != null) {
            elementTimeout = e.getElementTimeout();
            if (library) {
                if (elementTimeout > maxLibTimeout) {
                    elementTimeout = maxLibTimeout;
                }
            }
            else {
                if (elementTimeout > maxTimeout) {
                    elementTimeout = maxTimeout;
                }
            }
        }
        return elementTimeout;
    }

    protected void applyAttributes(FormulaElementResult r, AttributedResult attributedResult) {

        // Each attribute is applied only when it has the expected type; values of any other type
        // are ignored without an error.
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

    protected void applyCellStyles(FormulaElementResult r, AttributedResult attributedResult) {
        // For example, existing styles "font-weight:bold" with color "red" and RAWCSS "x:y" give
        // "font-weight:bold;color:red;x:y". RAWCSS is appended last and as it is, without a
        // separator, and when nothing at all was collected the existing value is left unchanged.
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
     * Rebinds all loaded library scripts to a fresh binding with the given API
     */
    private void refreshGroovyLibrary(LmSandboxAPI api) {
        // All library scripts share this one binding, so they all see the same api, libs and lib.
        Binding binding = new Binding();
        binding.setVariable(VAR_api, api);
        binding.setVariable(VAR_libs, groovyLibraries);

        Map<String, Script> groovyLibraryBindings = groovyLibraries.get("__LIBRARY__");
        if (groovyLibraryBindings != null) {
            binding.setVariable(VAR_lib, groovyLibraryBindings);
        }

        // Null library maps and null script entries are skipped.
        for (String libraryKey : groovyLibraries.keySet()) {
            if (groovyLibraries.get(libraryKey) != null) {
                groovyLibraries.get(libraryKey)
                .forEach((k, v) -> {
                    if (v != null) {
                        v.setBinding(binding);
                    }
                });
            }
        }
    }

    /*
     * Loads the library scripts
     */
    private void initializeLibrary(LmSandboxAPI api, LmFormulaEngineContext ctx) {
        if (groovyLibraries != null) {
            refreshGroovyLibrary(api);
        } else {
            // The API and context given here are the ones from the first run; later runs only
            // rebind the scripts to their own API.
            groovyLibraries = new LibraryBindingMap(
                    new HashMap<String, Map<String, Script>>(),
                    moduleDir, groovyShell, api, ctx);
        }
    }

    /**
     * @return if a Formula Element is Active / inactive <BR>
     *         Active if : <LI> Belongs to the same Group (if specified) <LI>
     *         Active is conditionnal Element is true
     */
    private boolean isFormulaElementOperative(AbstractFormulaElement e,
            LmFormulaEngineContext ctx)
    {
        // The group filter applies only when both the context group and a non-empty element group
        // list are set; the element is then active only if one of its groups equals the context
        // group exactly.
        List<String> elementGroups = e.getElementGroups();
        if (ctx.getFormulaElementGroup() != null && elementGroups != null && !e.getElementGroups().isEmpty()) {
            boolean found = false;
            for (String elementGroup : elementGroups) {
                if (ctx.getFormulaElementGroup().equals(elementGroup)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        // The condition fails on null, Boolean FALSE, or a Number whose intValue is 0, so
        // BigDecimal 0.4 disables the element while 1.2 enables it, and a String such as "false"
        // counts as true.
        if (e.getConditionElementName() != null) {
            Object conditionElementResult = ctx.getResultValue(e.getConditionElementName());
            if (conditionElementResult == null || Boolean.FALSE.equals(conditionElementResult) || (conditionElementResult instanceof Number && ((Number) conditionElementResult).intValue() == 0 )) {
                return false;
            }
        }
        return true;
    }

    private CompilerConfiguration getGroovyCompilerConfiguration() {
        // Scripts can use the listed classes by their simple names without import statements; the
        // default imports from BuilderExtensions are added after them under their own aliases.
        final CompilerConfiguration cc = new CompilerConfiguration();

        //add auto-imports to a groovy bean
        final ImportCustomizer importCustomizer = new ImportCustomizer();
        addGroovyImports(importCustomizer,
                LibraryMethod.class,
                FieldFormatType.class,
                DataType.class, InputType.class,
                InputButtonAction.class,
                ConfiguratorEntry.class,
                ResultMatrix.class,
                Matrix2D.class,
                Filter.class,
                QuoteStructure.class,
                TieredValue.Tier.class,
                TieredValue.class,
                CustomerGroup.class,
                ProductGroup.class,
                CalendarUtil.TimePeriod.class,
                CalendarUtil.TimeUnit.class,
                TimedObjectWithStatus.TimedObjectStatus.class,
                DateTime.class,
                GalsaZoException.class,
                Field.class,
                RoundingMode.class
                );

        for (BuilderExtensions.GroovyDefaultImport i : BuilderExtensions.getGroovyDefaultImports()) {
            importCustomizer.addImport(i.alias(), i.className());
        }

        cc.addCompilationCustomizers(importCustomizer);
        return cc;
    }

    /**
     * Adds classes automatically available for groovy scripts - no explicit import is needed
     */
    private static void addGroovyImports(ImportCustomizer importCustomizer,
            Class<?> ... classes)
    {
        for (Class<?> clazz : classes) {
            // Nested classes are registered under their simple name, so TieredValue.Tier is
            // available to scripts as Tier.
            importCustomizer.addImport(clazz.getSimpleName(), clazz.getName());
        }
    }

    private Object syntaxCheckModeResultFix(Object result) {
        // Only null, a BigDecimal equal to zero and Integer 0 are replaced; all other values,
        // including other zero numbers, are returned unchanged.
        if (result == null) {
            result = new BigDecimal("0.18057742339");
        }

        else if (result instanceof BigDecimal && ((BigDecimal) result).compareTo(BigDecimal.ZERO) == 0) {
            result = new BigDecimal("0.18057742339");
        }

        else if (result instanceof Integer && ((Integer) result).intValue() == 0) {
            result = new BigDecimal("0.18057742339");
        }

        return result;
    }


    private Object getManualOverrideResult(LmFormulaEngineContext ctx, PricingFormulaElement e) {
        // A stored override is used if the element allows overrides or the context forces an
        // override for this element's name; otherwise it is ignored and null is returned.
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
     * Validate configured alerts (if any) once the pricing element has executed.
     *
     * An alert set from the pricing element logic is applied first; a triggered
     * configured alert (critical, red, then yellow) replaces it.
     */
    private void processAlerts(LmFormulaEngineContext ctx, FormulaElementResult elementResult, PricingFormulaElement element) {
        if (element == null || elementResult == null) return;

        // An alert raised by the script is copied to this result and then cleared from the
        // context, so it is not applied to the next element.
        if (ctx.hasAlert()) {
            elementResult.setAlertType(ctx.getAlertType());
            elementResult.setAlertMessage(ctx.getAlertMessage());
            ctx.clearAlert();
        }

        // Configured alerts are checked from most to least severe, and the first one that triggers
        // returns early; yellow is therefore checked only when neither critical nor red triggered.
        PricingFormulaElement.AlertConfiguration criticalAlert = element.getAlertConfiguration("criticalAlert");
        if (criticalAlert != null) {
            if (alertTriggered(ctx, elementResult.getElementResult(), criticalAlert)) {
                elementResult.setAlertType("CRITICAL");
                elementResult.setAlertMessage(criticalAlert.getMessage());
                return;
            }
        }

        PricingFormulaElement.AlertConfiguration redAlert = element.getAlertConfiguration("redAlert");
        if (redAlert != null) {
            if (alertTriggered(ctx, elementResult.getElementResult(), redAlert)) {
                elementResult.setAlertType("RED");
                elementResult.setAlertMessage(redAlert.getMessage());
                return;
            }
        }

        PricingFormulaElement.AlertConfiguration yellowAlert = element.getAlertConfiguration("yellowAlert");
        if (yellowAlert != null) {
            if (alertTriggered(ctx, elementResult.getElementResult(), yellowAlert)) {
                elementResult.setAlertType("YELLOW");
                elementResult.setAlertMessage(yellowAlert.getMessage());
            }
        }
    }

    private boolean alertTriggered(LmFormulaEngineContext ctx, Object elementResult, PricingFormulaElement.AlertConfiguration alert) {
        if (alert == null) return false;

        // Only BigDecimal and Integer results become numbers here; for a Long, Double or String
        // result compareVal stays null, so threshold checks fail and only the = and != equality
        // path on a comparison element can trigger.
        BigDecimal compareVal = null;
        if (elementResult instanceof BigDecimal) {
            compareVal = (BigDecimal)elementResult;
        }
        if (elementResult instanceof Integer) {
            compareVal = new BigDecimal((Integer)elementResult);
        }

        String operator = alert.getOperator();
        BigDecimal threshold = alert.getThreshold();
        if (operator == null || operator.isEmpty()) return false;

        // isnull and isnotnull depend only on whether the result is present; with any other
        // operator a null result never triggers.
        if ("isnull".equals(operator) &&  elementResult == null) {
            return true;
        }
        else if ("isnotnull".equals(operator) && elementResult != null) {
            return true;
        }
        else if ( elementResult == null ) return false;
        else if ( threshold != null ) {
            // A threshold check that does not trigger falls through to the comparison element
            // check, so with ">" and threshold 10, a result of 5 can still trigger if the
            // comparison element's value is 3.
            if (compareVal == null) return false;
            else if (processAlertOperator(operator, compareVal, threshold)) return true;
        }

        // A numeric comparison value is compared with the chosen operator; for any other non-null
        // value only = and != apply, using equals on the two objects.
        if (alert.getComparisonElement() != null) {
            if ( ctx.getResultValue( alert.getComparisonElement() ) instanceof BigDecimal ) {
                return processAlertOperator(operator, compareVal, (BigDecimal)ctx.getResultValue( alert.getComparisonElement() ));
            }
            else if ( ctx.getResultValue( alert.getComparisonElement() ) instanceof Integer ) {
                return processAlertOperator(operator, compareVal, new BigDecimal( (int)ctx.getResultValue( alert.getComparisonElement() ) ));
            }
            else if ( ctx.getResultValue( alert.getComparisonElement() ) != null && "=".equals(operator) ) {
                //for text values or any other types
                return ctx.getResultValue( alert.getComparisonElement() ).equals(elementResult);
            }
            else if ( ctx.getResultValue( alert.getComparisonElement() ) != null && "!=".equals(operator) ) {
                //for text values or any other types
                return !ctx.getResultValue( alert.getComparisonElement() ).equals(elementResult);
            }
        }

        return false;
    }
    // a slim method performing alert threshold comparison logic
    private boolean processAlertOperator(String operator, BigDecimal compareVal, BigDecimal compareTo) {
        // compareTo ignores scale, so 2.0 equals 2.00; an operator not listed below returns false.
        if (compareVal == null || compareTo == null) return false;
        else if ("<".equals(operator)) {
            return (compareVal.compareTo(compareTo) < 0);
        }
        else if ("<=".equals(operator)) {
            return (compareVal.compareTo(compareTo) <= 0);
        }
        else if ("|<|".equals(operator)) {

            // |<| is inclusive and |>| is strict: for a value of -5 and a limit of 5, |<| is true
            // and |>| is false.
            return (compareVal.abs().compareTo( compareTo) <= 0);
        }
        else if (">=".equals(operator)) {
            return (compareVal.compareTo(compareTo) >= 0);
        }
        else if (">".equals(operator)) {
            return (compareVal.compareTo(compareTo) > 0);
        }
        else if ("|>|".equals(operator)) {
            return (compareVal.abs().compareTo( compareTo) > 0);
        }
        else if ("!=".equals(operator)) {
            return (compareVal.compareTo(compareTo) != 0);
        }
        else if ("=".equals(operator)) {
            return (compareVal.compareTo(compareTo) == 0);
        }
        // Safe default
        return false;
    }

    public FormulaElementResult formulaElementResult(AbstractFormulaElement element)
    {
        // Base builder that sets only the element name; every other overload starts from it.
        FormulaElementResult result = new FormulaElementResult();
        result.setElementName(element.getElementName());
        return result;
    }

    public FormulaElementResult formulaElementResult(
            AbstractFormulaElement element, Object result, Long displayOptions)
    {
        // Unlike the private overload, this one sets the display options explicitly and leaves the
        // label, description and other metadata unset.
        FormulaElementResult res = formulaElementResult(element);
        res.setElementResult(result);
        res.setDisplayOptions(displayOptions);

        return res;
    }

    private FormulaElementResult formulaElementResult(AbstractFormulaElement e,
            Object result)
    {
        // Copies the element's label and description and, for a PricingFormulaElement, its
        // display, format, CSS, summarize, hideOnNull and user group settings, where a null
        // summarize or hideOnNull counts as false.
        FormulaElementResult res = formulaElementResult(e);
        res.setElementResult(result);
        res.setElementLabel(e.getElementLabel());
        res.setElementResultDescription(e.getElementDescription());

        if (e instanceof PricingFormulaElement) {
            PricingFormulaElement fe = (PricingFormulaElement) e;
            res.setDisplayOptions(fe.getDisplayOptions());
            res.setFormatType(fe.getFormatType());
            res.setCssProperties(fe.getCssProperties());
            res.setSummarize(fe.getSummarize() != null
                    && fe.getSummarize());

            res.setHideOnNull(fe.getHideOnNull() != null
                    && fe.getHideOnNull());
            res.setUserGroup(fe.getUserGroup());
        }

        return res;
    }

    public FormulaElementResult formulaElementResult(
            AbstractFormulaElement element, Object result, boolean manual)
    {
        // Adds the overridden flag on top of the metadata that the private overload copies.
        FormulaElementResult res = formulaElementResult(element, result);
        res.setOverridden(manual);
        return res;
    }

    /**
     * Returns the live context, which holds the element results, errors and final result after
     * evaluateFormula.
     */
    public LmFormulaEngineContext getContext() { return ctx; }
}
