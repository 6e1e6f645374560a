package net.galsazo.pckg.processing;

import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * The sink of a transformation run.
 */
public interface ConsumerFactory {

    /**
     * The consumer of a type, or null when the sink does not take it.
     */
    BasicConsumer getConsumer(TypeDescriptor type);

    /**
     * Both go through getConsumer, so they return null whenever the sink does not take these
     * types.
     */
    default BasicConsumer getCalculationLogicConsumer() {
        return getConsumer(TransformCalculationLogic.DESCRIPTOR);
    }

    default BasicConsumer getWorkflowFormulaConsumer() {
        return getConsumer(TransformWorkflowFormula.DESCRIPTOR);
    }
}
