/*
 * Holds the contract attribute descriptor; it uses the PLAIN layout with no key field, so the
 * constructor call takes only three arguments.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Contract attributes: one {@code ContractAttribute/<attribute>.json} each.
 */
public final class TransformContractAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ContractAttribute", "CTAM", Layout.PLAIN);

    private TransformContractAttribute() {
    }
}
