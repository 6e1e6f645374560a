/*
 * Sends a formula to the server's test-execution endpoint and turns the reply into a list of
 * element results. A caller passes either a prepared formula or a Groovy expression with a
 * timeout, which createVirtualLogic wraps in a one-element pricing formula. getInputData builds
 * the request body from the formula and the caller's parameter map, and it changes that map in
 * place by removing the keys it handles. execute runs the inherited call and converts the raw
 * response with the client's shared Jackson mapper.
 */
package net.galsazo.logic.core.formulamanager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.restapiclient.model.BaseRequest;

import org.jetbrains.annotations.NotNull;

public class TestExecute extends CallWrapper {

    public TestExecute(PfxClient client, AbstractFormula logic, Map<String, Object> params){
        // Workflow formulas go to the workflow builder's test endpoint and all others to the
        // formula manager's. The body is built before the superclass runs, so params has already
        // lost targetDate and, for header natures, both phase flags.
        super(client, (logic.isWorkflowLogic() ? "workflowbuildermanager.testexec" : "formulamanager.testexec") + "/", new BaseRequest(getInputData(logic,params)));
    }

    public TestExecute(PfxClient client, @NotNull String groovyExpression, @NotNull Integer timeout, @NotNull Map<String, Object> paramsMap){
       this(client, createVirtualLogic(groovyExpression, timeout, FormulaNature.DEFAULT), paramsMap);
    }

    private static BaseMap getInputData(AbstractFormula logic, Map<String, Object> params){
        BaseMap inputData = new BaseMap();

        IFormulaNature nature = logic.getFormulaNatureObject();

        // targetDate is removed before params is copied in, so the defaulted value is not
        // overwritten. A missing or empty value becomes today's date as an ISO year-month-day
        // string.
        Object targetDate = params.remove("targetDate");
        if(targetDate == null || "".equals(targetDate))
            targetDate = LocalDate.now().toString();
        inputData.put("targetDate", targetDate);

        if(logic.isHeaderLogic()){
            inputData.put("nature", natureDataHeaderLogic(nature,params));
            inputData.putAll(params);
        }

        inputData.putAll(params);

        // Put last, so a testFormula key among params cannot replace the serialized formula.
        inputData.put("testFormula", logic.toNode());


        return inputData;
    }

    public static AbstractFormula createVirtualLogic(@NotNull String groovyExpression, @NotNull Integer timeout, FormulaNature nature){
        AbstractFormula logic = AbstractFormula.createVirtualLogic(TransformCalculationLogic.DESCRIPTOR);
        logic.setFormulaNature(nature.getDbValue());

        AbstractFormulaElement element = logic.getElementByName("result");
        element.setFormulaExpression(groovyExpression);
        element.setElementTimeout(timeout);
        return logic;
    }

    private static BaseMap natureDataHeaderLogic(IFormulaNature nature, Map<String,Object> params){

        BaseMap map = new BaseMap();
        map.put("natureValue", nature.getRestApiValue());

        List<String> phases = new ArrayList<>();
        // Both flags are unboxed directly, so header-logic calls expect params to hold
        // PREPROCESSING and POSTPROCESSING as Boolean values. With both true the array is
        // PREPROCESSING then POSTPROCESSING; with both false no headerPhases key is sent.
        if((Boolean)params.get("PREPROCESSING"))
            phases.add("PREPROCESSING");
        if((Boolean)params.get("POSTPROCESSING"))
            phases.add("POSTPROCESSING");

        if(!phases.isEmpty())
            map.put("headerPhases", phases.toArray(new String[phases.size()]));

        //do not send this params in "params"
        params.remove("PREPROCESSING");
        params.remove("POSTPROCESSING");

        return map;
    }



    @Override
    public ArrayList<FormulaErrorElementResult> execute() throws PfxClientException {
        List<BaseMap> responseList = (List<BaseMap>) super.execute();
        try {
            // A reply entry that Jackson cannot map to FormulaErrorElementResult raises
            // IllegalArgumentException, which is rethrown as the client's checked exception.
            return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<FormulaErrorElementResult>>(){});
        } catch (IllegalArgumentException e) {
            throw new PfxClientException("testExecFormula: Cannot convert response to ArrayList<FormulaErrorElementResult>", e);
        }
    }

}
