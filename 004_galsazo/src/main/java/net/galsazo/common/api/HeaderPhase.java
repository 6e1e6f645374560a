package net.galsazo.common.api;

/**
 * The phase of a header logic run on a calculable line item collection.
 */
public enum HeaderPhase {
    /**
     * Declaration order makes PRE_PHASE ordinal 0 and POST_PHASE ordinal 1.
     */
    PRE_PHASE,
    POST_PHASE
}
