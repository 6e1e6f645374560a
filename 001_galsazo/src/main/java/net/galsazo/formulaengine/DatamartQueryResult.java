/*
 * A datamart query result: the rows as a Matrix2D plus a summary map. Distinct values and summary
 * statistics each have a void compute method, and their results are read through getDistinctValues
 * and getSummary.
 */
package net.galsazo.formulaengine;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import net.galsazo.formulaengine.scripting.Matrix2D;

public interface DatamartQueryResult {

	Matrix2D getData();

	/** Statistical map */
	Map<String, Serializable> getSummary();

	void determineDistinctValues(Collection<String> fieldnames);

	Object getDistinctValues(String fieldname);

	void calculateSummaryStatistics();


}
