package net.galsazo.logic.core;

import net.galsazo.restapiclient.criteria.And;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.criteria.FieldCriteria;

/**
 * Static helpers that build equality filters, with all conditions combined by AND.
 */
public class PfxFilters {

	/**
	 * Returns criteria <code>FieldName = Value</code>
	 */
	public static Criterion getSimpleCriteria(String fieldName, Object value) {
		// A single condition is still wrapped in And so that every helper returns the same
		// criterion shape.
		return new And(FieldCriteria.equal(fieldName, value));
	}

	/**
	 * Returns criteria <code>FieldName1 = Value1 AND FieldName2 = Value2</code>
	 */
	public static Criterion getSimpleCriteria2(String fieldName1, Object value1, String fieldName2, Object value2) {
		return new And(FieldCriteria.equal(fieldName1, value1), FieldCriteria.equal(fieldName2, value2));
	}

	/**
	 * Returns criteria <code>fields[0] = values[0] AND ... AND fields[n] = values[n]</code>.
	 * <code>fields.length</code> must be equal to <code>values.length</code>.
	 *
	 * @param fields names of fields
	 * @param values corresponding values
	 */
	/**
	 * Returns criteria <code>FieldName starts with Value</code>
	 */
	public static Criterion getStartsWithCriteria(String fieldName, String value) {
		return new And(FieldCriteria.startsWith(fieldName, value));
	}

	public static Criterion getSimpleCriteriaN(String[] fields, Object[] values) {
		// The arrays are paired by index, so a length mismatch is rejected before any criterion is
		// built. Empty arrays give an And with no conditions.
		if (fields.length != values.length)
			throw new IllegalArgumentException("getSimpleCriteriaN: arrays needs to be same size");

		final And condition;
		condition = new And();
		for (int i = 0; i < fields.length; i++)
			condition.addCriterion(FieldCriteria.equal(fields[i], values[i]));
		return condition;
	}

}
