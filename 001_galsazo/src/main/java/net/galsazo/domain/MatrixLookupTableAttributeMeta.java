package net.galsazo.domain;

/**
 * Domain object of type code MLTVM.
 */
public class MatrixLookupTableAttributeMeta {
}
