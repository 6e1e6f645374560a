package net.galsazo.logic.core.metadata;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.galsazo.logic.core.PfxFilters;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.ConfigurationApi;
import net.galsazo.restapiclient.api.DatamartApi;
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-partition cache of metadata fetched from the server, with one map per kind, each keyed by
 * TypeCode. An entry is filled on first request and kept until clear() runs, so later server
 * changes are not seen until then.
 */
public class MetadataCache {
	private static final Logger log = LoggerFactory.getLogger(MetadataCache.class);
	protected Partition partition;
	protected Map<TypeCode, Map<String, BaseMap>> meta = new EnumMap<TypeCode, Map<String, BaseMap>>(TypeCode.class);
	protected Map<TypeCode, Map<Object, Map<String, BaseMap>>> metaInstances = new EnumMap<TypeCode, Map<Object, Map<String, BaseMap>>>(TypeCode.class);
	protected Map<TypeCode, Map<Object, Map<String, BaseMap>>> metaPriceListOrGrid = new EnumMap<TypeCode, Map<Object, Map<String, BaseMap>>>(TypeCode.class);
	protected Map<TypeCode, Map<String, BaseMap>> objectExtensions = new EnumMap<TypeCode, Map<String, BaseMap>>(TypeCode.class);
	protected Map<TypeCode, List<BaseMap>> metasDatamart = new EnumMap<TypeCode, List<BaseMap>>(TypeCode.class);
	protected Map<TypeCode, Map<String, BaseMap>> dataObjects = new EnumMap<TypeCode, Map<String, BaseMap>>(TypeCode.class);

	public MetadataCache(Partition partition) {
		this.partition = partition;
		clear();
	}

	public void clear() {
		meta.clear();
		metaInstances.clear();
		metaPriceListOrGrid.clear();
		dataObjects.clear();
		objectExtensions.clear();
		metasDatamart.clear();
	}

	private Map<String, BaseMap> groupBySorted(String groupByFieldName, List<BaseMap> metas) {
		Map<String, BaseMap> result = new TreeMap<String, BaseMap>();
		for (BaseMap metadata : metas) {
			// On a duplicate key the last record wins. The TreeMap keeps keys sorted and throws on
			// a null key, and that exception reaches the callers' catch blocks.
			result.put(metadata.getStringValue(groupByFieldName), metadata);
		}
		return result;
	}

	private Map<Object, Map<String, BaseMap>> groupByInstanceSorted(String groupByFieldName, List<BaseMap> metas) {
		Map<Object, Map<String, BaseMap>> pxMetaMap = new TreeMap<Object, Map<String, BaseMap>>();
		for (BaseMap metadata : metas) {
			Object groupFieldValue = metadata.get(groupByFieldName);
			// Numeric ids are folded to long, so values such as 1234.0 and 1234.1 land in the same
			// group and a Long id given by the caller finds them.
			if (groupFieldValue instanceof Number) { // for items 1234.0, 1234.1
														// etc
				groupFieldValue = ((Number) groupFieldValue).longValue();
			}
			// Records sharing an id go into one inner map keyed by fieldName. A later record with
			// the same fieldName replaces the earlier one.
			if (!pxMetaMap.containsKey(groupFieldValue))
				pxMetaMap.put(groupFieldValue, new TreeMap<String, BaseMap>());
			pxMetaMap.get(groupFieldValue).put(metadata.getStringValue("fieldName"), metadata);
		}
		return pxMetaMap;
	}

	/**
	 * Get all metadata of a specified type and store them in the cache. If the
	 * metadata is already in the cache, return it from there
	 *
	 * Returns map of cached BaseMaps
	 * 
	 * @param typeCode
	 * @return metadata as a map (from metadata table) grouped by field name
	 * @throws PfxClientException
	 */
	public Map<String, BaseMap> getMetas(TypeCode typeCode) throws PfxClientException {
		// A null entry means not yet fetched. An empty map means fetched, or failed, and is never
		// refetched.
		if (meta.get(typeCode) == null) {
			try {
				TypeCode typeCodeMeta = typeCode.getMetaTypeCode();
				List<BaseMap> metas = GeneralApi.fetch(partition, typeCodeMeta.getShortName());
				meta.put(typeCode, groupBySorted("fieldName", metas));
			} catch (Exception e) { // Preload empty map to the cache to avoid
									// subsequent fetching of fields
				meta.put(typeCode, new HashMap<String, BaseMap>());
				throw e;
			}
		}
		return meta.get(typeCode);
	}

	/**
	 * Get all custom metadata field instances of a specified type and store
	 * them in the cache. If the metadata is already in the cache, return it
	 * from there
	 * 
	 * @param typeCode
	 * @return metadata as a map (from metadata table) of metadata maps (from
	 *         metadatafield table for ID) grouped by ID and fieldname
	 * @throws PfxClientException
	 */
	public Map<Object, Map<String, BaseMap>> getMetasForInstances(TypeCode typeCode) throws PfxClientException {
		if (metaInstances.get(typeCode) == null) {
			try {

				TypeCode typeCodeMeta = typeCode.getMetaTypeCode();
				String[] groupByFieldName = typeCode.getIdentifierFieldNames();
				List<BaseMap> metas = GeneralApi.fetch(partition, typeCodeMeta.getShortName());
				// Only the first identifier field is used as the grouping key.
				metaInstances.put(typeCode, groupByInstanceSorted(groupByFieldName[0], metas));
			}
			catch (Exception e) { // Preload empty map to the cache to avoid
									// subsequent fetching of fields
				metaInstances.put(typeCode, new HashMap<Object, Map<String, BaseMap>>());
				throw e;
			}
		}
		return metaInstances.get(typeCode);
	}

	/**
	 * Get all data meta objects of a specified type and store them in the
	 * cache. If the meta objects are already in the cache, return it from there
	 * 
	 * @param typeCode
	 * @return metaobjects as a map, grouped by unique name
	 */
	public Map<String, BaseMap> getDataObjects(TypeCode typeCode) {
		// Unlike the other getters, a fetch failure here is swallowed and never thrown, so callers
		// cannot tell a failed fetch from an empty result.
		if (dataObjects.get(typeCode) == null) {
			try {
				List<BaseMap> metas = GeneralApi.fetch(partition, typeCode.getShortName());
				dataObjects.put(typeCode, groupBySorted("uniqueName", metas));

			} catch (Exception e) { // Preload empty map to the cache to avoid
									// subsequent fetching of fields
				dataObjects.put(typeCode, new HashMap<String, BaseMap>());
			}
		}
		return dataObjects.get(typeCode);
	}

	/**
	 * Get all object extension fields of a specified type and store them in the
	 * cache. If the metadata is already in the cache, return it from there
	 * 
	 * @param typeCode
	 * @return object extension settings as a map
	 * @throws PfxClientException
	 */
	public Map<String, BaseMap> getObjectExtensions(TypeCode typeCode) throws PfxClientException {
		if (objectExtensions.get(typeCode) == null) {
			try {	
				// The setting name comes from the enum constant name in lower case.
				String configurationName = typeCode.name().toLowerCase();
				objectExtensions.put(typeCode,
						ConfigurationApi.fetchSettingAsMap(partition, configurationName));

			} catch (PfxClientException e) {
				objectExtensions.put(typeCode, new HashMap<String, BaseMap>());
				throw e;
			}
		}
		return objectExtensions.get(typeCode);
	}

	/**
	 * Get all datamart definitions of a specified type and store them in the
	 * cache. If the metadata is already in the cache, return it from there
	 * 
	 * @param typeCode
	 *            (formula type)
	 * @return list of datamarts (List<BaseMap>)
	 * @throws PfxClientException
	 */
	/**
	 * Whether the field collections of the type were asked for already.
	 */
	public boolean isMetasDatamartLoaded(TypeCode typeCode) {
		return metasDatamart.get(typeCode) != null;
	}

	public List<BaseMap> getMetasDatamart(TypeCode typeCode) throws PfxClientException {
		if (metasDatamart.get(typeCode) == null) {
			try {
				metasDatamart.put(typeCode, DatamartApi.getFcs(partition, typeCode.getShortName()));
			} catch (Exception e) { // Preload empty list to the cache to avoid
									// subsequent fetching of fields
				metasDatamart.put(typeCode, new ArrayList<BaseMap>());
				throw e;
			}
		}
		return metasDatamart.get(typeCode);
	}

	/**
	 * Get datamart given typecode, name and uniqueFieldName
	 * 
	 * @param typeCode
	 *            (formula type)
	 * @param uniqueFieldName
	 *            (name of unique field, can be name or typed id depending on
	 *            context)
	 * @param datamartName
	 *            (name of datamart)
	 * @return map of datamart data, null if datamart with given unique field
	 *         name cannot be found
	 * @exception PfxClientException
	 *                Server connection exception
	 */
	protected BaseMap getMetasDatamart(TypeCode typeCode, String uniqueFieldName, String datamartName)
			throws PfxClientException {
		List<BaseMap> datamarts = getMetasDatamart(typeCode);
		for (BaseMap datamart : datamarts) {
			// A datamart that lacks uniqueFieldName is skipped. The first match in list order is
			// returned.
			Object fieldValue = datamart.get(uniqueFieldName);
			if (fieldValue != null && fieldValue.equals(datamartName)) {
				return datamart;
			}
		}
		return null;
	}

	/**
	 * Get datamart data given datamart unique name
	 * 
	 * @param typeCode
	 *            (formula type)
	 * @param datamartName
	 *            (unique name of datamart)
	 * @return map of datamart data, null if datamart with given unique field
	 *         name cannot be found
	 * @exception PfxClientException
	 *                Server connection exception
	 */
	public BaseMap getMetasDatamartByName(TypeCode typeCode, String datamartName) throws PfxClientException {
		return getMetasDatamart(typeCode, "uniqueName", datamartName);
	}

	/**
	 * Get datamart data given typedId
	 * 
	 * @param typeCode
	 *            (formula type)
	 * @param typedId
	 *            (typed id of datamart)
	 * @return map of datamart data, null if datamart with given typedId name
	 *         cannot be found
	 * @exception PfxClientException
	 *                Server connection exception
	 */
	public BaseMap getMetasDatamartByTypedId(TypeCode typeCode, String typedId) throws PfxClientException {
		return getMetasDatamart(typeCode, "typedId", typedId);
	}

	/**
	 * Get datamart data given source name
	 * 
	 * @param typeCode
	 *            (formula type)
	 * @param sourceName
	 *            (source name of datamart)
	 * @return map of datamart data, null if datamart with given source name
	 *         cannot be found
	 * @exception PfxClientException
	 *                Server connection exception
	 */
	public BaseMap getMetasDatamartBySourceName(TypeCode typeCode, String sourceName) throws PfxClientException {
		return getMetasDatamart(typeCode, "sourceName", sourceName);
	}

	/**
	 * Get all metadata of a specified instance such as price list or grid
	 * (which is the map in the map)
	 *
	 * Returns metadata fields as a map grouped by fieldName (same meaning of
	 * metadata as in other methods in metadata cache)
	 *
	 * @param typeCode
	 * @param id
	 * @return map with metadata fields grouped by fieldName
	 * @throws PfxClientException
	 */
	public Map<String, BaseMap> getMetasForPriceListOrGrid(TypeCode typeCode, Long id) throws PfxClientException {
		// This refetches when the id is absent, including ids with no metadata on the server, so
		// such ids trigger a fetch on every call.
		if (metaPriceListOrGrid.get(typeCode) == null || !metaPriceListOrGrid.get(typeCode).containsKey(id)) { // when
																									// no
																									// metadata
																									// exist,
																									// we
																									// will
																									// get
																									// null
																									// here
																									// and
																									// than
																									// the
																									// exists
																									// check
																									// does
																									// not
																									// work
																									// properly
			try {
				String groupFieldName = typeCode.getIdentifierFieldNames()[0];

				Criterion criterion = PfxFilters.getSimpleCriteria(groupFieldName, id);
				TypeCode typeCodeMeta = typeCode.getMetaTypeCode();
				// The result for this single id is kept apart from metaInstances, so the full set
				// cached by getMetasForInstances is neither replaced nor taken for complete.
				metaPriceListOrGrid.put(typeCode,
						groupByInstanceSorted(groupFieldName, GeneralApi.fetch(partition, typeCodeMeta.getShortName(), criterion)));
			} catch (Exception e) { // Preload empty map to the cache to avoid
									// subsequent fetching of fields
				metaPriceListOrGrid.put(typeCode, new HashMap<Object, Map<String, BaseMap>>());
				throw e;
			}
		}
		// The lookup uses the Long id. Keys are longs because of the folding in
		// groupByInstanceSorted, and the result is null when the id has no fields.
		return metaPriceListOrGrid.get(typeCode).get(id);
	}

}
