/*
 * Holds the rebate agreement template attribute descriptor, built with the PLAIN layout and no key
 * field, so only type name, code and layout are passed.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate agreement template attributes.
 */
public final class TransformRebateAgreementTemplateAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateAgreementTemplateAttribute", "RATM", Layout.PLAIN);

    private TransformRebateAgreementTemplateAttribute() {
    }
}
