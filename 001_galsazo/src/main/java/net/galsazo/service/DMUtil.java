package net.galsazo.service;

import com.fasterxml.jackson.annotation.JsonFilter;

import java.io.Externalizable;
import java.util.LinkedHashMap;

import net.galsazo.common.util.SpecialValue;

public class DMUtil {
	/**
	 * Determines whether the column or row values are null.
	 */
	public static boolean isNull(Object val) {
		return SpecialValue.isNull(val);
	}

	/**
	 * Helper interface for extracting keys from data model data-sets.
	 * 
	 * @see SpecialValue
	 */
	public static interface Key extends Comparable<Key> {

		@Override
		int compareTo(Key k);

		boolean hasNulls();
	}
	
	/**
	 * Helper base class for dynamic object definitions.
	 */
	@JsonFilter("DynamicFieldFilter")
	public static abstract class FieldValues extends LinkedHashMap<String, Object> implements Externalizable {}
}
