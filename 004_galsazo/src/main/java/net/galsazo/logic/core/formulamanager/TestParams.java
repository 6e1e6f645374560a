/*
 * Asks the server for the context parameters a formula needs, sending the formula's node and the
 * given parameters through the inherited REST call, then converts the returned maps into
 * ContextParameter objects.
 */
package net.galsazo.logic.core.formulamanager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public class TestParams extends net.galsazo.restapiclient.calls.formulamanager.TestParams {

	public TestParams(PfxClient client, AbstractFormula logic, Map<String, Object> params) {
		super(client, logic.getNode(), params);
	}

	@Override
	public List<ContextParameter> execute() throws PfxClientException {
		List<BaseMap> responseList = (List<BaseMap>) super.execute();
		try {
			List<ContextParameter> result = PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<ContextParameter>>() {
			});
			// Jackson returns null when the response itself is null, so callers always get a list,
			// possibly empty.
			return result == null ? new ArrayList<>() : result;
		} catch (IllegalArgumentException e) {
			throw new PfxClientException("getFormulaTestParams: Cannot convert response to List<ContextParameter>");
		}
	}
}
