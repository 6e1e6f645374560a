package net.galsazo.domain;

/**
 * Domain object of type code MRAM.
 */
public class ModelRecordAttributeMeta {
}
