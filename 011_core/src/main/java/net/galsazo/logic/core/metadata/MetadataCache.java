package net.galsazo.logic.core.metadata;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.PfxFilters;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-partition cache of server metadata, keyed by TypeCode. Each map is filled lazily on first
 * request and reused until clear() is called.
 */
public class MetadataCache {

    private final static Logger log = LoggerFactory.getLogger(MetadataCache.class);

    protected Partition partition;

    // cached maps for successive calls to PFX
    protected Map<TypeCode, Map<String, Map<String, Object>>> meta = new EnumMap<>(TypeCode.class);   // key is typeCode, then fieldName
    protected Map<TypeCode, Map<Object, Map<String, Map<String, Object>>>> metaInstances = new EnumMap<>(TypeCode.class);  // key is typeCode, then object Id, then fieldName
    protected Map<TypeCode, Map<Object, Map<String, Map<String, Object>>>> metaPriceListOrGrid = new EnumMap<>(TypeCode.class);  // key is typeCode, then object Id, then fieldName
    protected Map<TypeCode, Map<String, Map<String, Object>>> objectExtensions = new EnumMap<>(TypeCode.class);   // key is typeCode
    protected Map<TypeCode, List<Map<String, Object>>> metasDatamart = new EnumMap<>(TypeCode.class);   // key is typeCode
    protected Map<TypeCode, Map<String, Map<String, Object>>> dataObjects = new EnumMap<>(TypeCode.class);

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


    /**
     * Returns the metas keyed by the string form of the given field, in a TreeMap, so iteration is
     * alphabetical. Rows with the same value overwrite each other and the last one wins. A row
     * missing the field throws NullPointerException.
     */
    private Map<String, Map<String, Object>> groupBySorted(String groupByFieldName, List<Map<String, Object>> metas) {
        Map<String, Map<String, Object>> result = new TreeMap<>();
        for (Map<String, Object> metadata : metas) {
            // meta are grouped by the given field in map. And sorted alphabetically by that fieldname
            result.put(metadata.get(groupByFieldName).toString(), metadata);
        }
        return result;
    }

    private Map<Object, Map<String, Map<String, Object>>> groupByInstanceSorted(String groupByFieldName, List<Map<String, Object>> metas) {
        // Outer key is the identifier value, inner key is fieldName. Both are TreeMaps, so the
        // outer keys must be mutually comparable. Mixing Long ids with String ids throws
        // ClassCastException.
        Map<Object, Map<String, Map<String, Object>>> pxMetaMap = new TreeMap();
        for (Map<String, Object> metadata : metas) {
            // meta are grouped by the given field in map, then by fieldName
            Object groupFieldValue = metadata.get(groupByFieldName);
            // numeric ids are normalized to Long so lookups by Long id match
            if (groupFieldValue instanceof Number) {
                // An Integer 5 from the server becomes 5L. Without this, get(5L) on the TreeMap
                // would fail with ClassCastException, because Long and Integer cannot compare.
                groupFieldValue = ((Number) groupFieldValue).longValue();
            }
            if (!pxMetaMap.containsKey(groupFieldValue)) {
                pxMetaMap.put(groupFieldValue, new TreeMap<String, Map<String, Object>>());
            }
            // A row without "fieldName" throws NullPointerException. A duplicate fieldName within
            // one instance replaces the earlier row.
            pxMetaMap.get(groupFieldValue).put(metadata.get("fieldName").toString(), metadata);
        }
        return pxMetaMap;
    }


    /**
     * @param typeCode the type to get meta for
     * @return meta for the typeCode
     */
    public Map<String, Map<String, Object>> getMetas(TypeCode typeCode) {

        // A null entry means the type has never been fetched. An empty map means a previous fetch
        // failed, and it is not retried until clear().
        if (meta.get(typeCode) == null) {
            try {
                //gets the meta type code for type
                TypeCode typeCodeMeta = typeCode.getMetaTypeCode();

                //get all values of Meta for typeCode
                List<Map<String, Object>> metas = PfxCommonService.fetchAsListMap(partition.getClient(), typeCodeMeta);
                // Cached under the requested typeCode, not under its meta type code.
                meta.put(typeCode, groupBySorted("fieldName", metas));
            } catch (Exception e) {
                // Set empty map to avoid retrying make a call to the server.
                meta.put(typeCode, new HashMap<String, Map<String, Object>>());
                throw e;
            }
        }

        return meta.get(typeCode);
    }

    /**
     * Get metas grouped by instance identifier
     *
     * @param typeCode the type to get meta for
     * @return metas keyed by instance identifier, then by fieldName
     */
    public Map<Object, Map<String, Map<String, Object>>> getMetasForInstances(TypeCode typeCode) {

        // getMetasForPriceListOrGrid keeps its filtered loads in a separate map, so this map
        // always holds all instances once loaded.
        if (metaInstances.get(typeCode) == null) {
            try {
                //gets the meta type code for type
                TypeCode typeCodeMeta = typeCode.getMetaTypeCode();
                String[] groupByFieldName = typeCode.getIdentifierFieldNames();
                //get all values of Meta for typeCode
                List<Map<String, Object>> metas = PfxCommonService.fetchAsListMap(partition.getClient(), typeCodeMeta);
                // Only the first identifier field name is used for grouping.
                metaInstances.put(typeCode, groupByInstanceSorted(groupByFieldName[0], metas));
            } catch (Exception e) {
                // Set empty map to avoid retrying make a call to the server.
                metaInstances.put(typeCode, new HashMap<Object, Map<String, Map<String, Object>>>());
                throw e;
            }
        }

        return metaInstances.get(typeCode);
    }

    // get all data objects of the type, keyed by uniqueName
    public Map<String, Map<String, Object>> getDataObjects(TypeCode typeCode) {

        // Keyed by the type itself, not its meta type code, so this fetches the data rows rather
        // than their metadata.
        if (dataObjects.get(typeCode) == null) {
            try {
                //get all data objects
                List<Map<String, Object>> metas = PfxCommonService.fetchAsListMap(partition.getClient(), typeCode);
                dataObjects.put(typeCode, groupBySorted("uniqueName", metas));

            } catch (Exception e) {
                // Set empty map to avoid retrying make a call to the server.
                dataObjects.put(typeCode, new HashMap<String, Map<String, Object>>());
                throw e;
            }
        }

        return dataObjects.get(typeCode);
    }


    /**
     * Return the object extensions available for a type.
     * The lower-cased type name is used as the configuration name.
     *
     * @param typeCode the type to get object extensions for
     * @return a map with the object extensions
     * @throws LogicException
     */
    public Map<String, Map<String, Object>> getObjectExtensions(TypeCode typeCode) throws LogicException {

        if (objectExtensions.get(typeCode) == null) {
            try {
                // For example, a TypeCode constant PX becomes the configuration name "px".
                final String configurationName = typeCode.name().toLowerCase();

                objectExtensions.put(typeCode,
                        PfxCommonService.fetchObjectExtensions(partition.getClient(), configurationName));

            } catch (Exception e) {
                // Set empty map to avoid retrying make a call to the server.
                objectExtensions.put(typeCode, new HashMap<String, Map<String, Object>>());
                throw e;
            }
        }

        return objectExtensions.get(typeCode);
    }


    //get all Datamarts of specified type
    public List<Map<String, Object>> getMetasDatamart(TypeCode typeCode) {

        if (metasDatamart.get(typeCode) == null) {
            try {
                // The list returned by the service is stored as-is. Callers that change it change
                // the cached copy.
                metasDatamart.put(typeCode, PfxCommonService.getFcs(partition.getClient(), typeCode));
            } catch (Exception e) {
                // Set empty list to avoid retrying make a call to the server.
                metasDatamart.put(typeCode, new ArrayList<Map<String, Object>>());
                throw e;
            }
        }

        return metasDatamart.get(typeCode);
    }

    /**
     * Filters the list of Datamarts to find the one with the specified name in the given field.
     *
     * @param typeCode  type of the object for which datamart is created
     * @param uniqueFieldName   name of field that contans unique name identifier (uniqueName | typedId | sourceName)
     * @param datamartName  Name of the Datamart to retrieve
     * @return metadata about the datamart
     */
    protected Map<String, Object> getMetasDatamart(TypeCode typeCode, String uniqueFieldName, String datamartName) {

        // This is a linear scan over the cached list. The first match wins, and null is returned
        // when no row matches.
        List<Map<String, Object>> datamarts = getMetasDatamart(typeCode);
        for (Map<String, Object> datamart : datamarts) {
            // A datamart row without uniqueFieldName is skipped.
            if (datamart.get(uniqueFieldName) != null && datamart.get(uniqueFieldName).equals(datamartName)) {
                return datamart;
            }
        }
        return null;
    }

    /**
     * Filters the list of Datamarts to find the one with the specified uniqueName.
     *
     * @param typeCode  type of the object for which datamart is created
     * @param datamartName  Name of the Datamart to retrieve
     * @return metadata about the datamart
     */
    public Map<String, Object> getMetasDatamartByName(TypeCode typeCode, String datamartName) {
        return getMetasDatamart(typeCode, "uniqueName", datamartName);
    }

    /**
     * Filters the list of Datamarts to find the one with the specified typedId.
     *
     * @param typeCode type of the object for which datamart is created
     * @param datamartName  typedId  of the Datamart to retrieve
     * @return metadata about the datamart
     */
    public Map<String, Object> getMetasDatamartByTypedId(TypeCode typeCode, String datamartName) {
        return getMetasDatamart(typeCode, "typedId", datamartName);
    }

    /**
     * Filters the list of Datamarts to find the one with the specified sourceName.
     *
     * @param typeCode type of the object for which datamart is created
     * @param datamartName source of the Datamart to retrieve
     * @return metadata about the datamart
     */
    public Map<String, Object> getMetasDatamartBySourceName(TypeCode typeCode, String datamartName) {
        return getMetasDatamart(typeCode, "sourceName", datamartName);
    }


    /**
     * Get metas for price grid or price list
     *
     * @param typeCode the type
     * @param id price grid Id or price list Id
     * @return price grid or price list Metas
     */
    public Map<String, Map<String, Object>> getMetasForPriceListOrGrid(TypeCode typeCode, Long id) {

        // This reloads when the id is not cached. The put below replaces the whole map for
        // typeCode, so ids loaded earlier are dropped, and only one id stays cached at a time.
        if (metaPriceListOrGrid.get(typeCode) == null || !metaPriceListOrGrid.get(typeCode).containsKey(id)) {
            try {
                String groupFieldName = typeCode.getIdentifierFieldNames()[0];
                // The server-side filter loads metas of this one instance only.
                ObjectNode criterion = PfxFilters.getSimpleCriteria(groupFieldName, id);

                //gets the meta type code for type
                TypeCode typeCodeMeta = typeCode.getMetaTypeCode();

                metaPriceListOrGrid.put(typeCode, groupByInstanceSorted(groupFieldName, PfxCommonService.fetchAsListMap(partition.getClient(), typeCodeMeta, criterion)));

            } catch (Exception e) {
                // Set empty map to avoid retrying make a call to the server.
                metaPriceListOrGrid.put(typeCode, new HashMap<Object, Map<String, Map<String, Object>>>());
                throw e;
            }
        }

        // Returns null if the server returned no metas for the id.
        return metaPriceListOrGrid.get(typeCode).get(id);
    }

}
