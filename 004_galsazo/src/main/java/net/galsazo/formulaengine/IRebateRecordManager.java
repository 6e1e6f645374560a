package net.galsazo.formulaengine;

import java.util.List;
import java.util.Map;

import net.galsazo.domain.RebateRecord;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.server.dto.calculation.ResultRebateRecord;

/**
 * Enables creating RebateRecord in the FormulaEngine/LiveUI
 * 
 * RebateRecord is a table in server's DB, intended to be a referenced datastore of arbitrary structure 
 * that can be modified in FE/LiveUI
 * Entries (records) of this table can be addressed by name and subName attributes
 */
public interface IRebateRecordManager {

/** Adds a new record with domain object fieldnames as keys
 * Without name/subName attributes - recommended to save records in singular manner
 * 
 * @param fieldMap set of fields to initialize the new record
 * @return the new record
 */
	public RebateRecord add(Map<?, ?>... fieldMap);

/** Recommended approach how to address and optionally create a record with given name/subName
 *
 * For typical use, set both 'name' and 'subName' attribute
 */
	public RebateRecord add(String name, Map<?, ?>... fieldMap);
/**
 *  Omit 'name' if there is only one record with this subName, the recommended way is to have both 'name'
 *  and 'subName' to identify such record
 */
	public RebateRecord add(String name, String subName, Map<?, ?>... fieldMap);

/** Sets 'rank' of the current record and returns the updated state */
	public boolean setRank(int rank);

/** This method, or get(name), is recommended to refer to a singular record with unique name */
	public boolean setRank(String name, int rank);

	/**
	 * Returns every record this manager holds.
	 */
	public List<RebateRecord> getAll();

	/**
	 * Returns every record sharing the given name, whatever its subName.
	 */
	public List<RebateRecord> getAll(String name);

/** Gets any record most recently added or set - by this manager or by the helper method */
	public RebateRecord get();

/** Also fetches record from this manager object */
	public RebateRecord get(String name);

/** Fetches record from this manager object */
	public RebateRecord get(String name, String subName);

/** Sets fields of the current record. Must be preceded by get()/get(...) */
	public boolean set(Map<?, ?>... dataMap);
	
	/**
	 * Works on the record addressed by name and does not depend on a prior get().
	 */
	public boolean set(String name, Map<?, ?>... dataMap);

	public boolean set(String name, String subName, Map<?, ?>... dataMap);
	
	/**
	 * Reads from the record identified by subName alone, so subName should be unique when name is
	 * left out.
	 */
	public Object getResult(String subName);
	public Object getResult(String subName, String field);
	public Object getResult(String name, String subName, String field);

	/**
	 * Links to the current record, the one last added or fetched.
	 */
	public ResultRebateRecord asLink();

	public ResultRebateRecord asLink(String subName);

	public ResultRebateRecord asLink(String name, String subName);

	public ResultMatrix asResultMatrix(String ...fieldList);
	
	@Deprecated
	public Object buildDataTableChart(String title, String type);
}
