package net.galsazo.server.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.galsazo.common.api.chart.TieredValueSortType;
import net.galsazo.common.api.chart.TieredValueValidationType;

/**
 * Ordered list of target/value tiers built from a string map, with a flag that is false when any
 * entry failed to parse.
 */
public class TieredValue implements Serializable {

	private static final long serialVersionUID = -1876343670793908996L;

	public static class Tier implements Serializable {
		private static final long serialVersionUID = -4200298405310577077L;
		int n;
		BigDecimal target;
		BigDecimal value;
		// We should keep the raw values passed in the original string, otherwise if we parse them to number we lose formatting
		String targetRaw;
		String valueRaw;

		Tier(int i) {
			n = i;
		}

		public String toString() {
			return (n + 1) + ". " + target + "=" + value;
		}
	}

	private List<Tier> tiers = new ArrayList<>();

	private boolean valid;

	private TieredValueSortType sortType = TieredValueSortType.ASC; // ASC by default
	private TieredValueValidationType validationType = TieredValueValidationType.VALIDATE; // VALIDATE by default

	public TieredValue clone() {
		// Clone goes through asMap and fromMap, so tiers are rebuilt and sorted again and entries
		// that failed to parse are lost.
		return fromMap(asMap(), sortType, validationType);
	}

	@JsonIgnore
	public Tier get(int idx) {
		return (idx >= 0 && idx < tiers.size()) ? tiers.get(idx) : null;
	}

	public List<Tier> all() {
		// Returns the live list, so callers can change this value's tiers.
		return this.tiers;
	}

	/**
	 * Get the tiered value applicable to the specific target
	 *
	 * @param target
	 * @return The tierValue according to the lower bound of the tier to which this value belongs
	 */
	public Tier getTierForTarget(BigDecimal target) {
		if (target != null) {
			Tier targetTier = null;
			// Find the Tier to which this value belongs
			for (Tier tier : tiers) {
				// Assumes ascending targets: picks the last tier whose target is at most the given
				// one. E.g. targets 0,10,100 and 50 picks tier 10; below the first target gives
				// null. With DESC order this breaks at once and usually returns null.
				if (tier.target.compareTo(target) > 0)
					break;
				targetTier = tier;
			}
			return targetTier;
		} else {
			return null;
		}
	}

	/**
	 * Multiply the targets for this TieredValue 
	 *
	 * @param multiplcator
	 * @return new TieredValue with tiers multiplied by multiplcator
	 */
	public TieredValue multiplyTargets(BigDecimal multiplcator) {
		if (multiplcator == null)
			multiplcator = BigDecimal.ZERO;
		TieredValue tv = clone();
		for (TieredValue.Tier tier : tv.tiers)
			tier.target = tier.target.multiply(multiplcator);
		return tv;
	}


	/**
	 * Multiply the values for this TieredValue
	 *
	 * @param multiplicator
	 * @return new TieredValue with values multiplied by multiplcator
	 */
	public TieredValue multiplyValues(BigDecimal multiplicator) {
		if (multiplicator == null)
			multiplicator = BigDecimal.ZERO;
		TieredValue tv = clone();
		for (TieredValue.Tier tier : tv.tiers)
			tier.value = tier.value.multiply(multiplicator);
		return tv;
	}

	public int size() {
		return tiers.size();
	}

	public boolean isValid() {
		return valid;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Tier tier : tiers) {
			if (!first)
				sb.append(", ");
			sb.append(tier.toString());
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Serialize to a Map of Strings
	 */
	public Map<String, String> asMap() {
		Map<String, String> map = new LinkedHashMap<>();
		for (Tier tier : tiers) {
			if (tier.target == null && tier.value == null)
				continue;
			// Keys come from BigDecimal.toString, so the map parses back to equal BigDecimal
			// values.
			map.put("" + tier.target, "" + tier.value);
		}
		return map;
	}

	/**
	 * Get sorted entries based on sort type or the normal entry set
	 *
	 * @param validationType
	 * @param map
	 */
	private static Set<Map.Entry<BigDecimal, BigDecimal>> getSortedEntries(TieredValueSortType validationType,
			Map<BigDecimal, BigDecimal> map) {
		// Only works when map is a TreeMap; fromMap always passes one.
		return (validationType == TieredValueSortType.DESC) ? ((TreeMap<BigDecimal, BigDecimal>) map).descendingMap()
				.entrySet() : map.entrySet();
	}

	/**
	 * Create from Map of Strings. Sort ascending by default
	 *
	 * @param map
	 */
	public static TieredValue fromMap(Map<String, String> map) {
		return fromMap(map, TieredValueSortType.ASC, TieredValueValidationType.VALIDATE);
	}

	/**
	 * Create from Map of Strings
	 *
	 * @param map
	 * @param sortType
	 * @param validationType
	 */
	public static TieredValue fromMap(Map<String, String> map, TieredValueSortType sortType,
			TieredValueValidationType validationType) {
		if (map != null) {
			TieredValue tieredVal = new TieredValue();
			tieredVal.valid = true;
			tieredVal.sortType = sortType;
			tieredVal.validationType = validationType;
			// We simply sort the map and the build the tiers
			Map<BigDecimal, BigDecimal> sortedMap = new TreeMap<>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				try {
					BigDecimal target = new BigDecimal(entry.getKey());
					BigDecimal value = new BigDecimal(entry.getValue());
					sortedMap.put(target, value);
				} catch (NumberFormatException e) {
					// A bad entry is left out but the rest still build; callers must check
					// isValid.
					tieredVal.valid = false;
				}
			}

			int i = 0;
			for (Map.Entry<BigDecimal, BigDecimal> entry : getSortedEntries(sortType, sortedMap)) {
				// n follows the sorted order, so for DESC the first tier is the largest target.
				Tier tier = new Tier(i++);
				tier.targetRaw = entry.getKey().toString();
				tier.valueRaw = entry.getValue().toString();
				tier.target = entry.getKey();
				tier.value = entry.getValue();
				tieredVal.tiers.add(tier);
			}
			return tieredVal;
		} else
			return null;
	}

}
