/*
 * Defines the data load descriptor, a DIR layout keyed on uniqueName, and a static helper that
 * returns the business key it computes.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * PA data loads.
 */
public final class TransformDataLoad {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("DataLoad", "DMDL", Layout.DIR, "uniqueName");

    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    /**
     * Private so the class serves only as a static holder and is never instantiated.
     */
    private TransformDataLoad() {
    }
}
