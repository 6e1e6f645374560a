package net.galsazo.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DTO class used to get information about chained job
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChainedJobInfo {

	private boolean executeOnError;
	/**
	 * List of configurations of jobs which have to be executed after this job
	 */
	private List<ChainedJobInfo> nextJobs;

	/**
	 * Logic name of further job
	 */
	private String targetObject;
	
	private Map<String, Object> parameters;

	/**
	 * Return the list of configurations of jobs which have to be executed after this job
	 * @return - list of configurations of jobs
	 */
	public List<ChainedJobInfo> getNextJobs() {
		return nextJobs;
	}

	/**
	 * Set the list of configurations of jobs which have to be executed after this job
	 * @param nextJobs - list of configurations of jobs
	 */
	public void setNextJobs(List<ChainedJobInfo> nextJobs) {
		this.nextJobs = nextJobs;
	}

	/**
	 * Return logic name of further job
	 * @return - logic name of further job
	 */
	public String getTargetObject() {
		return targetObject;
	}

	/**
	 * Set logic name of further job
	 * @param targetObject - logic name of further job
	 */
	public void setTargetObject(String targetObject) {
		this.targetObject = targetObject;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	public boolean isExecuteOnError() {
		return executeOnError;
	}

	public void setExecuteOnError(boolean executeOnError) {
		this.executeOnError = executeOnError;
	}

	/**
	 * Ignored by Jackson so the merged map is not written out as an extra property.
	 */
	@JsonIgnore
	public Map<String, Object> getCombinedParameters(String key) {
		// Returns null only when both nextJobs and parameters are null, so callers must handle
		// null as well as an empty map.
		if (nextJobs == null && parameters == null) return null;

		// A new map is built each call, so changes to the result never reach the stored
		// parameters. With parameters {a=1} and key "next", the result is {a=1, next=nextJobs}.
		Map<String, Object> combinedP = new HashMap<>();
		if (parameters != null) {
			combinedP.putAll(parameters);
		}
		if (nextJobs != null) {
			// Added after the parameters, so an existing parameter with the same key is
			// overwritten by the next jobs list.
			combinedP.put(key, nextJobs);
		}
		return combinedP;
	}
}
