package net.galsazo.domain;

/**
 * Domain object of type code MR.
 */
public class ModelRecord {
}
