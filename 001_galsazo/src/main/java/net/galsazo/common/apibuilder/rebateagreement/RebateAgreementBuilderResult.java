/*
 * Result type with a Void payload; build fills only its invocations field.
 */
package net.galsazo.common.apibuilder.rebateagreement;

import net.galsazo.common.apibuilder.BuilderResult;

public class RebateAgreementBuilderResult extends BuilderResult<Void> {
}
