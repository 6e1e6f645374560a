/*
 * Holds a seller group in one of two forms and can turn it into a genericdao Filter. The first
 * form is a single field name and value pair, and the second is filter criteria kept both as a
 * JSON string and as a map. fromSimpleFilter builds the pair form. fromMap converts a map into an
 * instance through a Jackson ObjectMapper after removing the sellerHint key. toString shows the
 * filter from asFilter, or Object's default text when there is none.
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.genericdao.search.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.Utils;

/**
 * Defines a group of sellers represented by a filter criteria.
 */
public class SellerGroup {
	private String label;
	private String sellerFieldName;
	private String sellerFieldLabel;
	private String sellerFieldValue;
	private String sellerFilterCriteria;
	private Map<String, Object> sellerFilterCriteriaMap;

	public SellerGroup() {
		// empty constructor
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Labels longer than 255 characters are cut to the first 254 and end in an ellipsis character.
	 * For example, a 300-character label becomes 254 + 1 = 255 characters, and null is stored
	 * unchanged.
	 */
	public void setLabel(String label) {
		if (label != null && label.length() > 255) {
			label = label.substring(0, 254) + "\u2026";
		}
		this.label = label;
	}

	public String getSellerFieldName() {
		return sellerFieldName;
	}

	public void setSellerFieldName(String sellerFieldName) {
		this.sellerFieldName = sellerFieldName;
	}
	
	public String getSellerFieldLabel() {
		return sellerFieldLabel;
	}

	public void setSellerFieldLabel(String sellerFieldLabel) {
		this.sellerFieldLabel = sellerFieldLabel;
	}
	
	public String getSellerFieldValue() {
		return sellerFieldValue;
	}

	public void setSellerFieldValue(String sellerFieldValue) {
		this.sellerFieldValue = sellerFieldValue;
	}
	
	/**
	 * The JSON string form is hidden from Jackson and kept apart from the map form in
	 * sellerFilterCriteriaMap.
	 */
	@JsonIgnore
	protected String getSellerFilterCriteriaJson() {
		return sellerFilterCriteria;
	}
	
	@JsonIgnore
	protected void setSellerFilterCriteriaJson(String sellerFilterCriteria) {
		this.sellerFilterCriteria = sellerFilterCriteria;
	}

	/**
	 * Returns only the map form, so when only the JSON string is set the result is null.
	 */
	public Map<String, Object> getSellerFilterCriteria() {
		if (sellerFilterCriteriaMap == null && sellerFilterCriteria != null) {
		}
		return sellerFilterCriteriaMap;
	}

	public void setSellerFilterCriteria(Map<String, Object> sellerFilterCriteria) {
		this.sellerFilterCriteriaMap = sellerFilterCriteria;
	}

	@JsonIgnore
	public Filter asFilter() {
		// A Filter on the field and value is built only when both are non-null; every other case,
		// including criteria set without a pair, returns null.
		if (sellerFieldName != null && sellerFieldValue != null)
			return new Filter(sellerFieldName, sellerFieldValue);
		else if (sellerFilterCriteria != null)
			return null;
		
		return null;
	}

	/**
	 * @return the filter of this group, or {@code null} if there is none.
	 */
	@JsonIgnore
	public Filter asFilterWithSXSubQuery() {
		List<Filter> filters = new ArrayList<Filter>(Collections.singleton(asFilter()));
		if (filters.get(0) != null) {
		}
		return filters.get(0);
	}

	/**
	 * Delegates with an empty collection of extension data sources.
	 */
	public Filter asFilter(DMDataSource sellerDS) throws Exception {
		return asFilter(sellerDS, Collections.<DMDataSource>emptySet());
	}

	public Filter asFilter(DMDataSource sellerDS, Collection<DMDataSource> pxExtDS) throws Exception {
		// A null sellerDS is rejected before anything else.
		if (sellerDS == null)
			throw new IllegalArgumentException("SellerDS argument must not be null");

		return null;
	}
	
	public static SellerGroup fromMap(Map<String, Object> map) {
		return fromMap(Utils.getObjectMapper(), map);
	}

	/**
	 * The sellerHint key is removed from the caller's own map, not a copy, and a null map skips
	 * that removal.
	 */
	public static SellerGroup fromMap(ObjectMapper mapper, Map<String, Object> map) {
		if(map != null) map.remove("sellerHint");
		return mapper.convertValue(map, SellerGroup.class);
	}

	public static SellerGroup fromSimpleFilter(String sellerFieldName, String sellerFieldValue) {
		SellerGroup sg = new SellerGroup();
		sg.setSellerFieldName(sellerFieldName);
		sg.setSellerFieldValue(sellerFieldValue);
		return sg;
	}


	@Override
	public String toString() {
		// For example, fromSimpleFilter("region", "EU") prints as "SG[" plus that Filter's text
		// plus "]".
		Filter f = asFilter();
		return "SG[" + (f == null ? super.toString() : f.toString())+ "]";
	}


}
