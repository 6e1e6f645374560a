/*
 * Defines the calculation flow descriptor, a JSON layout keyed on uniqueName with user groups
 * enabled, and offers a static shortcut to its business key.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Calculation flows: {@code CalculationFlow/<uniqueName>.json}.
 */
public final class TransformCalculationFlow {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CalculationFlow", "CF", Layout.JSON, "uniqueName").withUserGroups();

    /**
     * Thin delegate to DESCRIPTOR, letting callers get the key without touching the descriptor
     * directly.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformCalculationFlow() {
    }
}
