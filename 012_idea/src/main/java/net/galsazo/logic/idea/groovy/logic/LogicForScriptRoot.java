/*
 * Supplies the variables visible at the top level of a logic Groovy script, for names written
 * without a qualifier. `api` is always offered. The directory holding the current file adds `out`
 * and one variable per sibling element script. The `logic.json` in that directory's parent adds
 * `libs`, possibly `lib`, and context variables chosen from its `workflowType` or `formulaNature`.
 * All lookups go through `LogicUtils`, and each result is pushed into the shared
 * `PfxVariableList`.
 */
package net.galsazo.logic.idea.groovy.logic;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiDirectory;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.SourceVersion;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.WorkflowFormulaNature;
import net.galsazo.common.apibuilder.calculationflowaction.CalculationFlowActionBuilder;
import net.galsazo.common.apibuilder.contract.ContractBuilder;
import net.galsazo.common.apibuilder.customform.CustomFormCollectionBuilder;
import net.galsazo.common.apibuilder.quote.QuoteBuilder;
import net.galsazo.common.apibuilder.rebateagreement.RebateAgreementBuilder;
import net.galsazo.common.dto.InsertWorkflowStepsDTO;
import net.galsazo.common.dto.WorkflowDTO;
import net.galsazo.formulaengine.DistFormulaContext;
import net.galsazo.formulaengine.IRebateRecordManager;
import net.galsazo.formulaengine.ModelFormulaContext;
import net.galsazo.formulaengine.optimization.ModelCalculationFormulaContext;
import net.galsazo.formulaengine.optimization.ModelEvaluationFormulaContext;
import net.galsazo.formulaengine.optimization.ModelParallelCalculationFormulaInitContext;
import net.galsazo.formulaengine.optimization.ModelParallelCalculationFormulaItemContext;
import net.galsazo.formulaengine.optimization.ModelParallelCalculationFormulaSummaryContext;
import net.galsazo.formulaengine.scripting.ISandboxAPI;
import net.galsazo.groovy.psi.PfxElementList;
import net.galsazo.groovy.psi.PsiGroovyLibrary;
import net.galsazo.groovy.psi.PsiGroovyLibraryList;
import net.galsazo.logic.idea.groovy.PfxHints;
import net.galsazo.logic.idea.groovy.PfxInput;
import net.galsazo.logic.idea.groovy.PfxLogicFilter;
import net.galsazo.logic.idea.groovy.PfxLogicForVariables;
import net.galsazo.logic.idea.groovy.PfxVariableList;
import net.galsazo.workflowengine.WorkflowInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

/**
 * The logic for resolution of script root level variables (directly the variables, not variable types).
 */
public class LogicForScriptRoot extends PfxLogicForVariables {
	
	/**
	 * Limits this logic to script-root places through the filter passed to the parent class.
	 */
	public LogicForScriptRoot() {
		super(PfxLogicFilter.scriptRoot());
	}
	
	/**
	 * Returns before adding anything when the place is a reference expression with a qualifier,
	 * such as `bar` in `foo.bar`. Those names belong to the qualifier's type, not to the script
	 * root.
	 */
	@Override
	public void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxVariableList variables) {
		// Skip reference expressions
		if(LogicUtils.getGrReferenceExpressionQualifier(input.place) != null) return;
		
		variables.addVariable("api", ISandboxAPI.class);
		
		// For an in-memory `LightVirtualFile`, this is looked up from the parent path in the
		// file's name; otherwise it is simply the file's parent directory.
		PsiDirectory elementsDir = LogicUtils.findElementsDir(input.file, input.project);
		if (elementsDir != null) {
			variables.addVariable("out", PfxElementList.class);
			
			// add all other script variables for other elements in the logic
			List<GroovyFile> elementFiles = LogicUtils.findElementFiles(elementsDir, input.file);
			// The current file is already excluded by name, so a script is not offered as a
			// variable of itself.
			elementFiles.forEach(elementFile -> {
				// find the variable name for the element
				String scriptName = LogicUtils.getScriptClassName(elementFile);
				
				// `SourceVersion.isName` rejects keywords and non-identifiers, so a script class
				// named `my-element` or `class` is skipped. The variable's type is given as the
				// class name string, not as a `Class`.
				if (scriptName != null && SourceVersion.isName(scriptName)) {
					// add a new variable name to PFX
					variables.addVariable(scriptName, scriptName);
				}
			});
		}
		
		// Also runs when `elementsDir` is null; in that case `findLogicJsonFile` returns null and
		// no further variables are added.
		JsonFile logicJsonFile = LogicUtils.findLogicJsonFile(elementsDir);
		if (logicJsonFile != null) {
			variables.addVariable("libs", PsiGroovyLibraryList.class);
			String workflowType = LogicUtils.getValueFromJsonObject(logicJsonFile.getTopLevelValue(), "workflowType");
			String formulaNature = LogicUtils.getValueFromJsonObject(logicJsonFile.getTopLevelValue(), "formulaNature");
			// A missing `formulaNature` (null) also counts as "not library", so `lib` is offered
			// then too.
			if (LogicUtils.isNotEquals(formulaNature, "library")) {
				variables.addVariable("lib", PsiGroovyLibrary.class);
			}
			
			// A `workflowType` takes precedence over every `formulaNature` branch below, because
			// they are only reached through the `else` chain.
			if (workflowType != null) {
				if (LogicUtils.isEquals(workflowType, FormulaNature.MODEL.getDbValue())) {
					variables.addVariable("model", ModelEvaluationFormulaContext.class);
				}
				else {
					// The variable is named after the workflow type value itself, so
					// `"workflowType": "X"` yields a Map variable called `X`.
					variables.addVariable(workflowType, Map.class);
				}
				variables.addVariable("submitter", Map.class);
				variables.addVariable("workflow", WorkflowDTO.class);
			}
			else if (LogicUtils.isEquals(formulaNature, WorkflowFormulaNature.WORKFLOW_POST_STEP_LOGIC.getDbValue())) {
				variables.addVariable("approvable", Map.class);
				variables.addVariable("currentWorkflow", InsertWorkflowStepsDTO.class);
				variables.addVariable("workflowHistory", WorkflowInfo.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.CALCULATION_FLOW.getDbValue())) {
				variables.addVariable("actionBuilder", CalculationFlowActionBuilder.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.QUOTE_HEADER.getDbValue())) {
				variables.addVariable("quoteProcessor", QuoteBuilder.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.CONTRACT_HEADER.getDbValue())) {
				variables.addVariable("cProcessor", ContractBuilder.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.REBATE.getDbValue())) {
				variables.addVariable("rebateRecords", IRebateRecordManager.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.REBATE_AGREEMENT_HEADER.getDbValue())) {
				variables.addVariable("raProcessor", RebateAgreementBuilder.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.REBATE_AGREEMENT_ENTITLEMENT_FILTER.getDbValue())) {
				variables.addVariable("rebateagreement", Map.class);
				variables.addVariable("calculationBase", Object.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.CONTRACT_TERM_TYPE_FILTER.getDbValue())
					|| LogicUtils.isEquals(formulaNature, FormulaNature.CONTRACT_ENTITLEMENT_FILTER.getDbValue())) {
				variables.addVariable("contract", Map.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.MODEL.getDbValue())) {
				variables.addVariable("model", ModelFormulaContext.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.MODEL_CALCULATION.getDbValue())) {
				variables.addVariable("model", ModelCalculationFormulaContext.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue())) {
				// Collects the `elementGroups` of this script's own entry in `logic.json`, so the
				// type of `model` can depend on the phase the element runs in.
				Set<String> groups = new HashSet<>();
				JsonArray elementsJsonArray = LogicUtils.getValueFromJsonObject(logicJsonFile.getTopLevelValue(), "elements");
				if (elementsJsonArray != null) {
					// Entries are matched against the script class name of the current file, not
					// its file name.
					String originalScriptClasName = LogicUtils.getScriptClassName(input.file);
					// Only the first entry with a matching `elementName` is used; entries without
					// that property never match.
					JsonValue element = elementsJsonArray.getValueList().stream().filter(jv -> {
						String elementName = LogicUtils.getValueFromJsonObject(jv, "elementName");
						return (elementName != null) && elementName.equals(originalScriptClasName);
					}).findFirst().orElse(null);
					
					// A missing match gives null, which fails this check and leaves `groups`
					// empty.
					if (element instanceof JsonObject) {
						JsonArray elementGroupsJsonArray = LogicUtils.getValueFromJsonObject(element, "elementGroups");
						if (elementGroupsJsonArray != null) {
							elementGroupsJsonArray.getValueList().forEach(jv -> {
								// Values that are not strings, such as numbers or nested objects,
								// are ignored.
								if (jv instanceof JsonStringLiteral) {
									groups.add((((JsonStringLiteral)jv).getValue()));
								}
							});
						}
					}
				}

				// The checks run in a fixed order, init before item before summary. For example,
				// groups `["calculation-summary", "calculation-item"]` give the item context.
				if (groups.contains("calculation-init")) {
					variables.addVariable("model", ModelParallelCalculationFormulaInitContext.class);
				}
				else if (groups.contains("calculation-item")) {
					variables.addVariable("model", ModelParallelCalculationFormulaItemContext.class);
				}
				else if (groups.contains("calculation-summary")) {
					variables.addVariable("model", ModelParallelCalculationFormulaSummaryContext.class);
				}
				else {
					// Used when no known group is found, including an empty `groups` when the
					// element entry or its groups are absent.
					variables.addVariable("model", ModelEvaluationFormulaContext.class);
				}
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.MODEL_EVALUATION.getDbValue())) {
				variables.addVariable("model", ModelEvaluationFormulaContext.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.DIST_PACALC.getDbValue())) {
				variables.addVariable("dist", DistFormulaContext.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.QUOTE_PRODUCT_FILTER.getDbValue())
					|| LogicUtils.isEquals(formulaNature, FormulaNature.QUOTE_ENTITLEMENT_FILTER.getDbValue())) {
				variables.addVariable("quote", Map.class);
			}
			else if (LogicUtils.isEquals(formulaNature, FormulaNature.CFO_HEADER.getDbValue())) {
				variables.addVariable("customFormProcessor", CustomFormCollectionBuilder.class);
			}
			
		}
	}
}
