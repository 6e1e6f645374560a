/*
 * Holds the state of one formula evaluation: input parameters, results per formula element, manual
 * overrides, the product SKU being worked on, error and alert details, simulation flags and Groovy
 * bindings. The reset methods form a chain of widening scope: resetAll calls
 * resetAllWithoutLookupCache, which calls resetWithoutParameters, which calls resetResults, and
 * each outer level clears more state before passing on. Element results go in through addResult,
 * which keeps a name map, an insertion-ordered list and a label map in step. Several collections
 * are created only on first use, so their getters can return null until then.
 */
package net.galsazo.lmformulaengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.galsazo.formulaengine.ResultOverride;
import net.galsazo.lmformulaengine.model.MapExtended;
import net.galsazo.lmformulaengine.scripting.LmSandboxAPI;
import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.server.dto.calculation.ContextParameter;

/**
 * Context used by LM Formula Engine during formula evaluation.
 * At one time a context works with only one product.
 * Original product can be used for logging, error reporting or as a value source.
 * Temporal product can overwrite the original product, so that all requests for product attributes are diverted to the temporal product.
 *
 * The context should be reinitialised if it is required to work with a different product.
 * The resetWithoutParametersMethod can be used for that purpose.
 */
public class LmFormulaEngineContext {
	
	/**
	 * Starting value for lmLimitRows, copied in the constructor; changing it later affects only
	 * contexts built afterwards.
	 */
	public final static int LM_LIMIT_ROWS = 100;

	// Default values that can be set for formula element batches if used as results in check line
	public final static String CHECK_RESULT_STRING     = "0.18057742339";
	public final static String CHECK_RESULT_TIME       = "00:00";
	public final static String CHECK_RESULT_DATE       = "2011-01-11";
	public final static String CHECK_RESULT_DATE_TIME  = "2011-01-11T00:00:00";
	/**
	 * Both ends of this range are the same date, CHECK_RESULT_DATE.
	 */
	public final static String[] CHECK_RESULT_DATERANGE = { CHECK_RESULT_DATE, CHECK_RESULT_DATE };

	private boolean syntaxCheckMode = false;
	private boolean debugMode = false;
	private boolean distributedMode = false;

	/**
	 * Set by abortCalculation and abortSyntaxCheck, and cleared again only by resetResults.
	 */
	private boolean abortCalculation = false;
	private boolean keepOldOnAbortCalculation;
	private boolean abortSyntaxCheck;

	private String formulaNature;
	private String secondaryKey;
	/**
	 * Cleared by resetAllWithoutLookupCache but not by resetWithoutParameters, so parameters
	 * survive a reset made only to switch product or date.
	 */
	private Map<String, Object> parameterMap = new HashMap<String, Object>();
	/**
	 * Null until the first addManualResultOverride; every lookup treats null the same as an empty
	 * map.
	 */
	private Map<String,ResultOverride> manualResultOverrides;
	private Date targetDate;
	private String formulaElementGroup;
	/**
	 * Kept free of repeats by addMissingParameter, which relies on ContextParameter equality.
	 */
	private List<ContextParameter> missingParameters = new ArrayList<ContextParameter>();
	/**
	 * Null until the first addWarning, so getWarnings can return null rather than an empty list.
	 */
	private List<String> warnings;
	private List<FormulaTraceMessage> traceMessages = null;
	private boolean traceEnabled = true; // whether or not trace is enabled. Set to false to disable traces
	
	/**
	 * Set by the constructor, the reset chain, setSKUContext, or the first non-null ProductSKU
	 * parameter when no SKU is set yet.
	 */
	private String originalProductSKU;
	/**
	 * When not null this shadows originalProductSKU in getProductSKU.
	 */
	private String tempProductSKU;
	private Integer elementTimeout;
	
	private MapExtended currentItem;
	private Object finalResult;
	private Object intermediateResult;
	
	private String errorElementName;
	private String errorMessage;
	private int errorStartPosition;
	private int errorEndPosition;

	/**
	 * These three collections are filled together by addResult and cleared together by
	 * resetResults.
	 */
	private Map<String, FormulaElementResult> resultElements = new HashMap<>();
	private List<FormulaElementResult> orderedResults = new ArrayList<FormulaElementResult>();
	private Map<String, Object> resultsByElementLabel = new HashMap<String, Object>();
	
	private String simulationSet;
	private boolean simulationMode;
	/**
	 * Null until the first addSimulationOnlyLookup; resetAllWithoutLookupCache sets it back to
	 * null.
	 */
	private Set<Long> simulationLookups;
	
	private boolean allowObjectModifications;
	private List<String[]> batchInfo;

	private Random random;
	
	private String alertMessage;
	private String alertType;

	/**
	 * Cleared in place only by resetAll, so a resetAllWithoutLookupCache keeps bindings from the
	 * previous evaluation.
	 */
	private Map<String, Object> groovyBindings;
	private Map<String, Object> groovyGlobals;
	private LmSandboxAPI sandboxAPI;
	private boolean currentItemDirty = false;

    /**
     * Marker for the context that contains the information about the current object
     */
	private Map<String, Object> product = null;

    /**
     * Marker for the context that contains the information about the current customer.
     */
	private Map<String, Object> customer = null;

	private int lmLimitRows;

	/**
	 * finalResult starts at 0 here, but resetResults sets it to null, so getFinalResult gives 0
	 * before the first reset and null after one.
	 */
	public LmFormulaEngineContext(Date targetDate, String productSKU, String formulaNature) {
		super();
		this.targetDate = targetDate;
		this.originalProductSKU = productSKU;
		this.formulaNature = formulaNature;
		this.finalResult = 0;
		
		this.lmLimitRows = LM_LIMIT_ROWS;
	}

	public String getFormulaNature() {
		return formulaNature;
	}

	public void setFormulaNature(String formulaNature) {
		this.formulaNature = formulaNature;
	}

	public String getSecondaryKey() {
		return secondaryKey;
	}

	public void setSecondaryKey(String secondaryKey) {
		this.secondaryKey = secondaryKey;
	}

	public List<String[]> getBatchInfo() {
		return batchInfo;
	}

	public void setBatchInfo(List<String[]> batchInfo) {
		this.batchInfo = batchInfo;
	}

	public String getFormulaElementGroup() {
		return formulaElementGroup;
	}

	public void setFormulaElementGroup(String formulaElementGroup) {
		this.formulaElementGroup = formulaElementGroup;
	}

	/**
	 * Reset context information that is used for 1 formula evaluation
	 */
	public void resetAll(Date date, String productId) {
		// Only this outermost reset clears the Groovy bindings, elementTimeout and batchInfo.
		if (groovyBindings != null) {
			groovyBindings.clear();
		}
		resetAllWithoutLookupCache(date, productId);
		elementTimeout = null;
        batchInfo = null;
	}

	/**
	 * Drops parameters and all simulation state, then passes on to resetWithoutParameters.
	 */
	public void resetAllWithoutLookupCache(Date date, String productId) {
		parameterMap.clear();
		simulationSet = null;
		simulationMode = false;
		allowObjectModifications = false;
		simulationLookups = null;
		resetWithoutParameters(date, productId);
	}

	/**
	 * Keeps parameters but clears manual overrides in place, then sets the new date and SKU and
	 * drops the current item.
	 */
	public void resetWithoutParameters(Date date, String productId) {
		resetResults();
		if (manualResultOverrides != null) {
			manualResultOverrides.clear();
		}
		this.targetDate = date;
		originalProductSKU = productId;
		currentItem = null;
	}
	
	/**
	 * Clears per-run output only; targetDate, SKUs, parameters, alert fields and errorElementName
	 * are left as they are.
	 */
	public void resetResults() {
		missingParameters.clear();
		resultElements.clear();
		orderedResults.clear();
		resultsByElementLabel.clear();
		finalResult = 0;
		clearWarnings();
		clearTraceMessages();
		finalResult = null;
		intermediateResult = null;
		// Drops any temporary SKU so getProductSKU falls back to the original one.
		resetSKUContextSwitch();
		errorMessage = null;
		errorStartPosition = 0;
		errorEndPosition = 0;
		sandboxAPI = null;
		abortCalculation = false;
		keepOldOnAbortCalculation = false;
		abortSyntaxCheck = false;
		currentItemDirty = false;
	}
	
	/**
	 * Null results are ignored and the first result for an element name wins, so a second result
	 * named "A" changes nothing. A label is keyed separately: if "A" and "B" both have label "L",
	 * the label map holds B's value and the name map holds both.
	 */
	public void addResult(FormulaElementResult r) {
		if (r != null && ! resultElements.containsKey(r.getElementName())) {
			resultElements.put(r.getElementName(), r);
			orderedResults.add(r);
			if (r.getElementLabel() != null) {
				resultsByElementLabel.put(r.getElementLabel(), r.getElementResult());
			}
		}
	}


	/**
	 * Created on first use and never replaced by any reset, so one context keeps a single random
	 * sequence across evaluations.
	 */
	public Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDistributedMode() {
		return distributedMode;
	}

	public void setDistributedMode(boolean distributedMode) {
		this.distributedMode = distributedMode;
	}

	public Object getResultValue(String name) {
		FormulaElementResult r = resultElements.get(name);
		if (r == null) {
			return null;
		}
		return r.getElementResult();
	}

	public boolean resultExists(String name) {
		return resultElements.containsKey(name);
	}

	public Object getResultValueByElementLabel(String label) {
		if (label != null) {
			return resultsByElementLabel.get(label);
		}
		return null;
	}

	/**
	 * Returns the live map, so changes by the caller bypass the rules of addResult.
	 */
	public  Map<String, FormulaElementResult> getResultElements() {
		return resultElements;
	}

	/**
	 * Builds a new name-to-value snapshot from resultElements; results added later do not appear
	 * in it.
	 */
	public Map<String, Object> getResultElementsResultMap() {
		Map<String, Object> m = new HashMap<>();
		for (String key : resultElements.keySet()) {
			m.put(key, getResultValue(key));
		}
		return m;
	}

	public List<FormulaElementResult> getOrderedResultElements() {
		return orderedResults;
	}

	/**
	 * Copies the list, so callers can change it freely, but the result objects in it are the same
	 * instances the context holds.
	 */
	public List<FormulaElementResult> getExternalOrderedResultElements() {
		if (orderedResults == null) {
			return null;
		}
		List<FormulaElementResult> externalResuls = new ArrayList<FormulaElementResult>();
		for (FormulaElementResult fer : orderedResults) {
			externalResuls.add(fer);
		}
		return externalResuls;
	}

	public FormulaElementResult getResult(String name) {
		return resultElements.get(name);
	}
	
	// SKU CONTEXT
	public void setSKUContext(String ctxSKU) {
		originalProductSKU = ctxSKU;
	}
		
	/**
	 * With original "P1" and no switch this gives "P1"; after switchSKUContext("P2") it gives "P2"
	 * until resetSKUContextSwitch or resetResults.
	 */
	public String getProductSKU() {
		return tempProductSKU != null? tempProductSKU : originalProductSKU;
	}	
	
	public String getOriginalProductSKU() {
		return originalProductSKU;
	}
	
	public void switchSKUContext(String tmpSKU) {
		tempProductSKU = tmpSKU;
	}
	
	public void resetSKUContextSwitch() {
		tempProductSKU = null;
	}
	// SKU CONTEXT END		
	
	public Object getIntermediateResult() {
		return intermediateResult;
	}

	public void setIntermediateResult(Object intermediateResult) {
		this.intermediateResult  = intermediateResult;
	}	
	
	public Object getFinalResult() {
		return finalResult;
	}

	public void setFinalResult(Object finalResult) {
		this.finalResult = finalResult;
	}
	
	/**
	 * Returns null both when no override exists and when the override's value is null;
	 * resultExists-style checks are not offered here, so callers cannot tell these apart.
	 */
	public Object getManualResultOverrideValue(String elementName) {
		if (manualResultOverrides == null) {
			return null;
		}
		if (! manualResultOverrides.containsKey(elementName)) {
			return null;
		}
		return manualResultOverrides.get(elementName).getValue();
	}

	public void removeManualResultOverride(String elementName) {
		if (manualResultOverrides == null) {
			return;
		}
		if (! manualResultOverrides.containsKey(elementName)) {
			return;
		}
		manualResultOverrides.remove(elementName);
	}

	public boolean isForcedManualResultOverride(String elementName) {
		if (manualResultOverrides == null) {
			return false;
		}
		if (! manualResultOverrides.containsKey(elementName)) {
			return false;
		}
		return manualResultOverrides.get(elementName).isForced();
	}

	/**
	 * A second call for the same element name replaces the earlier override, force flag included.
	 */
	public void addManualResultOverride(String elementName, Object value, boolean force) {
		if (manualResultOverrides == null) {
			manualResultOverrides = new HashMap<String, ResultOverride>();
		}
		manualResultOverrides.put(elementName, new ResultOverride(value, force));
	}

	/**
	 * The map is created before the name check, and a binding named "api" is dropped without
	 * notice.
	 */
	public void addGroovyBinding(String bindingName, Object value) {
		if (groovyBindings == null) {
			groovyBindings = new HashMap<String, Object>();
		}
		if ("api".equals(bindingName)) {
			return;
		}
		groovyBindings.put(bindingName, value);
	}

	public Map<String, Object> getGroovyGlobals() {
		return groovyGlobals;
	}

	public void setGroovyGlobals(Map<String, Object> groovyGlobals) {
		this.groovyGlobals = groovyGlobals;
	}

	public LmSandboxAPI getSandboxAPI() {
		return sandboxAPI;
	}

	public void setSandboxAPI(LmSandboxAPI sandboxAPI) {
		this.sandboxAPI = sandboxAPI;
	}

	public Map<String, Object> getGroovyBindings() {
		return groovyBindings;
	}


	/**
	 * The name and value come from ro, but the forced flag comes from the force argument, not from
	 * ro.
	 */
	public void addManualResultOverride(ResultOverride ro, boolean force) {
		if (ro == null || ro.getElementName() == null) {
			return;
		}
		addManualResultOverride(ro.getElementName(), ro.getValue(), force);
	}

	/**
	 * Only sets flags; the evaluation itself must poll isAborted to stop.
	 */
	public void abortCalculation(boolean keepOld) {
		abortCalculation = true;
		keepOldOnAbortCalculation = keepOld;
	}

	public boolean isAborted() {
		return abortCalculation;
	}

	public boolean isKeepOldOnAbortCalculation() {
		return keepOldOnAbortCalculation;
	}

	public void abortSyntaxCheck() {
		this.abortSyntaxCheck = true;
	}

	public boolean isAbortSyntaxCheck() {
		return abortSyntaxCheck;
	}

	public Object getParameter(String key) {
		return parameterMap.get(key);
	}
	
	/**
	 * Returns the map's live key view, so removing a key here removes that parameter.
	 */
	public Collection<String> getParameterNames() {
		return parameterMap.keySet();
	}

	/**
	 * Shallow copy: the map is new but the parameter values are shared.
	 */
	public Map<String,Object> getParametersClone() {
		return new HashMap<>(parameterMap);
	}

	/**
	 * A "ProductSKU" parameter fills originalProductSKU only if none is set and the value is
	 * non-null; with SKU null and value 42, the SKU becomes "42", and a later "ProductSKU" of 43
	 * leaves it at "42".
	 */
	public void addParameter(String key, Object value){

		if ("ProductSKU".equals(key) && originalProductSKU == null && value != null) {
			originalProductSKU = value.toString();
		}
		parameterMap.put(key, value);
	}

	public void addParameters(Map<String, Object> parameters) {
		if (parameters != null) {
			for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
				addParameter(parameter.getKey(), parameter.getValue());
			}
		}
	}

	public Date getTargetDate() {
		return targetDate;
	}

	public List<ContextParameter> getMissingParameters() {
		return missingParameters;
	}

	public void addMissingParameter(ContextParameter param) {
		if (missingParameters.contains(param)) {
			// No repeated parameters!
			return;
		}
		missingParameters.add(param);
	}
	
	/**
	 * Returns the first parameter whose name matches exactly, or null for a null name or no match.
	 */
	public ContextParameter getMissingParameter(String name) {
		if (missingParameters == null || name == null) {
			return null;
		}
		for (ContextParameter cp : missingParameters) {
			if (name.equals(cp.getName())) {
				return cp;
			}
		}
		return null;
	}
	
	public List<String> getWarnings() {
		return warnings;
	}
	
	public void clearWarnings() {
		if (warnings == null) {
			return;
		}
		warnings.clear();
	}
	
	public void addWarning(String warning) {
		if (warnings == null) {
			warnings = new ArrayList<String>();
		}
		warnings.add(warning);
	}

	/**
	 * Messages are dropped without notice when tracing is off, and null messages are ignored.
	 */
	public void addTraceMessage(FormulaTraceMessage msg) {
		if (!traceEnabled || msg == null) {
			return;
		}
		if (traceMessages == null) {
			traceMessages = new ArrayList<>();
		}
		traceMessages.add(msg);
	}

	public List<FormulaTraceMessage> getTraceMessages() {
		return traceMessages;
	}

	public void clearTraceMessages() {
		if (traceMessages == null) {
			return;
		}
		traceMessages.clear();
	}
	
	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	public void clearAlert() {
		alertMessage = null;
		alertType = null;
	}

	/**
	 * True if either the type or the message is set, even when the other is null.
	 */
	public boolean hasAlert() {
		return alertType != null || alertMessage != null;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public int getErrorStartPosition() {
		return errorStartPosition;
	}

	public void setErrorStartPosition(int errorStartPosition) {
		this.errorStartPosition = errorStartPosition;
	}

	public int getErrorEndPosition() {
		return errorEndPosition;
	}

	public void setErrorEndPosition(int errorEndPosition) {
		this.errorEndPosition = errorEndPosition;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorElementName() {
		return errorElementName;
	}

	public void setErrorElementName(String errorElementName) {
		this.errorElementName = errorElementName;
	}

	public boolean isSimulation() {
		return simulationMode;
	}
	
	/**
	 * Turning simulation off also drops the simulation set; turning it on keeps any existing set.
	 */
	public void setSimulation(boolean isSim) {
		if (! isSim) {
			simulationSet = null;
		}
		simulationMode = isSim;
	}

	/** @return null if not in simulation! */
	public String getSimulationSet() {
		return simulationSet;
	}

	public void addSimulationOnlyLookup(Long id) {
		if (simulationLookups == null) {
			simulationLookups = new HashSet<Long>();
		}
		simulationLookups.add(id);
	}

	public Set<Long> getSimulationOnlyLookups() {
		return simulationLookups;
	}

	/**
	 * An empty name counts as null. A non-null name turns simulation mode on, but null does not
	 * turn it off: setSimulationSet("S") then setSimulationSet("") leaves the mode on with no set.
	 */
	public void setSimulationSet(String simulationSet) {
		if (simulationSet != null && simulationSet.isEmpty()) {
			simulationSet = null;
		}
		this.simulationSet = simulationSet;
		if (this.simulationSet != null) {
			simulationMode = true;
		}
	}

	public boolean isSyntaxCheckMode() {
		return syntaxCheckMode;
	}

	public MapExtended getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(MapExtended currentItem) {
		this.currentItem = currentItem;
	}

	public void setCurrentItemDirty() {
		this.currentItemDirty = true;
	}

	public void setCurrentItemClean() {
		this.currentItemDirty = false;
	}

	public boolean isCurrentItemDirty() {
		return currentItemDirty;
	}

	public Integer getElementTimeout() {
		return elementTimeout;
	}

	public void setElementTimeout(Integer elementTimeout) {
		this.elementTimeout = elementTimeout;
	}

	public boolean allowObjectModifications() {
		return allowObjectModifications;
	}

	public void setAllowObjectModifications(boolean allowObjectModifications) {
		this.allowObjectModifications = allowObjectModifications;
	}

    /**
     * List of the formula engine results.
     */
    private List<FormulaElementResult> formulaEngineResults = new ArrayList<FormulaElementResult>();

    /**
     * Separate from orderedResults and untouched by every reset method, so its contents outlive
     * evaluations.
     */
    public List<FormulaElementResult> getFormulaEngineResults() {
        return formulaEngineResults;
    }

    public void setFormulaEngineResults(List<FormulaElementResult> formulaEngineResults) {
        this.formulaEngineResults = formulaEngineResults;
    }

	public Map<String, Object> getProduct() {
		return product;
	}

	public void setProduct(Map<String, Object> product) {
		this.product = product;
	}

	public Map<String, Object> getCustomer() {
		return customer;
	}

	public void setCustomer(Map<String, Object> customer) {
		this.customer = customer;
	}

	/**
	 * Starts at LM_LIMIT_ROWS and is not touched by any reset method.
	 */
	public int getLmLimitRows() {
		return lmLimitRows;
	}

	public void setLmLimitRows(int lmLimitRows) {
		this.lmLimitRows = lmLimitRows;
	}
}
