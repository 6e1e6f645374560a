package net.galsazo.restapiclient.calls.formulamanager;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.model.BaseRequest;

/**
 * {@code formulamanager.testparams}: the input parameters a logic asks for, given its JSON, the item and the
 * target date (today when none is given).
 */
public class TestParams extends CallWrapper {

    public TestParams(PfxClient client, ObjectNode formulaNode, Map<String, Object> params) {
        super(client, "formulamanager.testparams", new BaseRequest(data(formulaNode, params)));
    }

    private static Map<String, Object> data(ObjectNode formulaNode, Map<String, Object> params) {
        Map<String, Object> data = new HashMap<>();
        Object targetDate = params == null ? null : params.get("targetDate");
        // A missing or empty target date becomes today's date as LocalDate.toString writes it. Any
        // other value is sent as its toString.
        data.put("targetDate", targetDate == null || "".equals(targetDate) ? LocalDate.now().toString() : targetDate.toString());
        // The item key is always present, even when its value is null.
        data.put("item", params == null ? null : params.get("item"));
        data.put("testFormula", formulaNode);
        return data;
    }
}
