/*
 * Wraps the client's formula test-parameter call so that a model formula is sent as a node and the
 * result comes back typed. execute converts the base call's raw list of maps into
 * ContextParameterIdea objects with the shared ObjectMapper, and returns an empty list instead of
 * null.
 */
package net.galsazo.logic.idea.callwrapper;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public class TestParams extends net.galsazo.restapiclient.calls.formulamanager.TestParams {
    public TestParams(final PfxClient client, final AbstractFormula formula, final Map<String, Object> params) {
        super(client, formula.toNode(), params);
    }

    @Override
    public List<ContextParameterIdea> execute() throws PfxClientException {

        // A raw cast, because the base call returns maps rather than the list type this override
        // declares.
        List<BaseMap> listOfContextParameters = (List) super.execute();

        try {
            List<ContextParameterIdea> contextParameterIdeaList =  PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(listOfContextParameters, new TypeReference<ArrayList<ContextParameterIdea>>() {});
            // Jackson returns null when converting a null source, so a null response becomes an
            // empty list.
            if (contextParameterIdeaList == null)
                contextParameterIdeaList = new ArrayList<>();

            return contextParameterIdeaList;
        } catch(IllegalArgumentException e) {
            // Jackson reports a mapping failure as IllegalArgumentException, so it is rethrown as
            // PfxClientException to keep to the method's declared exception.
            throw new PfxClientException("getFormulaTestParams: Cannot convert response to List<ContextParameter>", e);
        }
    }
}
