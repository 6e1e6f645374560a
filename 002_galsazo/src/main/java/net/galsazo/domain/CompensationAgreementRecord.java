/*
 * Declares what a compensation agreement record exposes: identity and naming, validity and payout
 * dates, customer and product groups, partition, inputs, agreement terms, calculation results,
 * manual overrides, messages and calculation status. Several values come in two forms. Manual
 * overrides can be read and written as a string or as ResultOverride values keyed by string.
 * Calculation results are read as a map or a list and written from a list. Inputs are set from a
 * list and read as a list or a map.
 */
package net.galsazo.domain;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import net.galsazo.formulaengine.ResultOverride;
import net.galsazo.server.dto.calculation.ContextParameter;
import net.galsazo.workflowengine.Workflow;

/**
 * Functionality common for all CompensationAgreements Records.
 */
public interface CompensationAgreementRecord {
	Long getId();
	
	String getName();

	String getUniqueName();

	boolean isManual();

	String getTypedId();
	
	Map<String,CalculationResult> getCalculationResultsAsMap();
	
	String getSourceId();
	
	String getRecordSetLabel();
	
	Map<String,ContextParameter> getInputsMap();
	
    String getLineId();
    
	/**
	 * Returns a raw Class, so callers get no compile-time type for the agreement class.
	 */
	Class getAgreementClass();

	void setRank(Integer rank);

	void setLabel(String value);

	void setStartDate(LocalDateTime startDate);
	void setEndDate(LocalDateTime endDate);
	void setPayoutDate(LocalDateTime payoutDate);	
	void setCustomerGroup(CustomerGroup customerGroup);
	void setProductGroup(ProductGroup productGroup);
	void setManualOverrides(Map<String, ResultOverride> manualOverrides);
	void setLastUpdateDate(LocalDateTime date);
	/**
	 * Complete results are written only from a list; getCompleteCalculationResultsAsList and
	 * getCalculationResultsAsMap are the read side.
	 */
	void setCompleteCalculationResultsFromList(List<CalculationResult> completeCalculationResults);
	void setUserGroupEdit(String value);
	void setUserGroupViewDetails(String value);
	void setPartition(Partition partition);
	void setSourceId(String sourceId);
	void setLineId(String lineId);
	void setName(String name);
	void setCreateDate(LocalDateTime date);
	void setUniqueName(String uniqueName);
	void setAgreementTerms(Map<String,Object> agreementTerms);
	void setInputs(List<ContextParameter> jsInputs);
	/**
	 * Messages are added one at a time through addMessage, read back as a list from getMessages
	 * and dropped with clearMessages.
	 */
	void clearMessages();
	LocalDateTime getTargetDate();
	void addMessage(String message);

	void setCalculationStatus(int calculationStatus);
	
	List<String> getMessages();
	
	void setFormulaName(String formulaName);
	
	String getConditionTypeUniqueName();
	
	CustomerGroup getCustomerGroup();
	ProductGroup getProductGroup();

	LocalDateTime getStartDate();
	LocalDateTime getEndDate();

	List<ContextParameter> getInputs();
	

	/**
	 * This overload returns the overrides as a string; getManualOverridesAsMap gives them as
	 * ResultOverride values, and each form has its own setManualOverrides overload.
	 */
	String getManualOverrides();

	Map<String, ResultOverride> getManualOverridesAsMap();

	List<CalculationResult> getCompleteCalculationResultsAsList();

	boolean hasCompleteResultsAvailable();

	Map<String,Object> getAgreementTerms();
	
	void setCalculationDate(LocalDateTime calculationDate);

	int getFieldLength();

	void setAllowedOverrides(String allowedOverrides);

	void setSuffixes(Map<String,String> suffixes);

	void setCellStyles(Map<String,String> cellStyles);

	void setOverrideValueOptions(Map<String,List<Object>> overrideValueOptions);

	void setWarnings(Map<String,List<String>> warnings);

	void setAlerts(Map<String,String>  alerts);

	Class getConditionTypeClass();

	int getCalculationStatus();

	Map<String,ContextParameter> getAgreementInputsAsMap();

	void setManualOverrides(String manualOverrides);

	void setTargetDate(LocalDateTime targetDate);

	LocalDateTime getCalculationDate();

	String getLabel();

	Workflow.WorkflowStatus getWorkflowStatus();

	Map<String, Object> getAllAttributesMap(boolean fields, boolean attributes);

	/**
	 * Takes a Boolean wrapper, so the signature allows null, while isManual returns a primitive
	 * boolean.
	 */
	void setIsManual(Boolean isManual);
	void setDescription(String description);
	String getDescription();
	LocalDateTime getPayoutDate();

	/**
	 * RuntimeException is unchecked, so this throws clause does not force callers to catch
	 * anything.
	 */
	String jsonSerialize() throws RuntimeException;

	Long getVersion();
	Partition getPartition();

	void setComments(String comment);
	String typeName();

	String getFormulaElementGroup();
}
