package net.galsazo.common.apibuilder.customform;

/**
 * The processor that a custom form header logic gets (the logic's customFormProcessor).
 */
public class CustomFormCollectionBuilder {
}
