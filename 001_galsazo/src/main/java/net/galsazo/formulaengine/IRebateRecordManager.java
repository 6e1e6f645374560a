/*
 * Manages RebateRecord entries addressed by an optional type and subtype. add and set take maps as
 * varargs, get and getAll look entries up, and setRank assigns a rank. getResult reads values by
 * path or by field name, and asLink and asResultMatrix turn records into calculation result DTOs.
 */
package net.galsazo.formulaengine;

import java.util.List;
import java.util.Map;

import net.galsazo.domain.RebateRecord;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.server.dto.calculation.ResultRebateRecord;

public interface IRebateRecordManager {

    // CREATE
    RebateRecord add(Map<?, ?>... map);
    RebateRecord add(String type, Map<?, ?>... map);
    RebateRecord add(String type, String subtype, Map<?, ?>... map);

    boolean setRank(int rank);
    boolean setRank(String subtype, int rank);

    // READ
    List<RebateRecord> getAll();
    /**
     * The single-argument getAll filters by subtype, while the single-argument get takes a type.
     */
    List<RebateRecord> getAll(String subType);

    RebateRecord get();

    RebateRecord get(String type);

    RebateRecord get(String type, String subType);



    // UPDATE / SET
    boolean set(Map<?, ?>... map);

    /**
     * The single-string set takes a subtype, while the single-string add takes a type.
     */
    boolean set(String subtype, Map<?, ?>... map);

    boolean set(String type, String subtype, Map<?, ?>... map);



    Object getResult(String path);

    Object getResult(String fieldName, String subType);

    /**
     * Note the argument order here and in asLink(subtype, type): subtype comes before type, the
     * reverse of add, get and set.
     */
    Object getResult(String fieldName, String subType, String type);

     ResultRebateRecord asLink();

    ResultRebateRecord asLink(String subtype);



     ResultRebateRecord asLink(String subtype, String type);

     ResultMatrix asResultMatrix(String... fields);
}
