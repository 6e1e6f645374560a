/*
 * Names the workflow types, each carrying a lowercase type name that toString also returns. There
 * are two ways to resolve a name: of scans the constants and throws IllegalArgumentException when
 * nothing matches, while getViaDBValue and fromName use a prebuilt map and return null.
 */
package net.galsazo.common.api;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum WorkflowType {
	/**
	 * The type name does not always match the constant's name: DATACHANGEREQUEST uses "dcr".
	 */
	QUOTE("quote"),
	PRICEGRIDITEM("pricegriditem"),
	REBATEAGREEMENT("rebateagreement"),
	CONTRACT("contract"),
	DATACHANGEREQUEST("dcr"),
	PRICELIST("pricelist"),
	REBATERECORD("rebaterecord"),
	MODELRECORD("modelrecord"),
	CLAIM("claim"),
	DEALPLAN("dealplan"),
	COMPENSATION("compensation"),
	COMPENSATIONRECORD("compensationrecord"),
	CUSTOMFORM("customform"),
	MODEL("model");

	private String typeName;
	/**
	 * The static field is initialised after the constants, so values() is complete at that point.
	 * Collectors.toMap throws IllegalStateException on a duplicate key, so two constants with the
	 * same type name would make class initialisation fail.
	 */
	private static final Map<String, WorkflowType> lookupViaDBValue = Arrays.stream(WorkflowType.values()).collect(Collectors.toMap(WorkflowType::typeName, Function.identity()));

	WorkflowType(String id) {
		this.typeName = id;
	}

	@Override
	public String toString() {
		return this.typeName();
	}

	public String typeName() {
		return this.typeName;
	}

	/**
	 * The search is linear and compares exactly, including case. A null id matches nothing, so it
	 * throws with "null" in the message.
	 */
	public static WorkflowType of(String id) {
		for(WorkflowType v : values()) {
			if (v.typeName.equals(id)) {
				return v;
			}
		}

		throw new IllegalArgumentException("Cannot resolve " + id + " in " + WorkflowType.class.getName());
	}

	/**
	 * Like getViaDBValue: null for a name no constant has.
	 */
	public static WorkflowType fromName(String name) {
		return getViaDBValue(name);
	}

	public static WorkflowType getViaDBValue(String dbValue) {
		return lookupViaDBValue.get(dbValue);
	}
}
