package net.galsazo.restapiclient.criteria;

/**
 * A filter of a fetch, or a condition of one: a map in the JSON shape the server reads.
 */
public interface Criterion {
}
