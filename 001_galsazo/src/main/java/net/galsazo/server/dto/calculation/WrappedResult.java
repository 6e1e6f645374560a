package net.galsazo.server.dto.calculation;

/**
 * A result that api.wrap(value) hands on unchanged.
 */
public class WrappedResult {
}
