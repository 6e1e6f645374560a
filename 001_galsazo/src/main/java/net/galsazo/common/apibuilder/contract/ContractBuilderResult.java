/*
 * Result type with a Void payload; build fills only its invocations field.
 */
package net.galsazo.common.apibuilder.contract;

import net.galsazo.common.apibuilder.BuilderResult;

public class ContractBuilderResult extends BuilderResult<Void> {
}
