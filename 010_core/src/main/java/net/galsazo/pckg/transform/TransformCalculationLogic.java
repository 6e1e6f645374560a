/*
 * Defines the calculation logic descriptor, using the LOGIC layout keyed on uniqueName with user
 * groups enabled, plus a static helper for its business key.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Calculation logics: {@code CalculationLogic/<uniqueName>/logic.json} and {@code elements/}.
 */
public final class TransformCalculationLogic {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CalculationLogic", "F", Layout.LOGIC, "uniqueName").withUserGroups();

    /**
     * Same delegation as the other holders' businessKey methods; the result depends only on
     * DESCRIPTOR and the node passed in.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformCalculationLogic() {
    }
}
