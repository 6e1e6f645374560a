/*
 * Result type with a Void payload; build fills only its invocations field.
 */
package net.galsazo.common.apibuilder.quote;

import net.galsazo.common.apibuilder.BuilderResult;

public class QuoteBuilderResult extends BuilderResult<Void> {
}
