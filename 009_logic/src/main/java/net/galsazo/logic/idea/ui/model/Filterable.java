package net.galsazo.logic.idea.ui.model;

import com.intellij.openapi.util.text.StringUtil;

/**
 * Interface for filterable table model for items.
 *
 */
public interface Filterable<E> {
	public void filter(final String filter);

	/**
	 * Get remapped item data.
	 */
	public E getRowValue(int row);
	
	public int getRowCount();

	/**
	 * @return true if all words are found in valueText
	 */
	default boolean isAccepted(String[] words, String valueText) {
		// With an empty words array every value is accepted. Matching ignores case, and a word may
		// be any substring.
		for (String w : words) {
			if (!StringUtil.containsIgnoreCase(valueText, w)) {
				return false;
			}
		}
		return true;
	}
}
