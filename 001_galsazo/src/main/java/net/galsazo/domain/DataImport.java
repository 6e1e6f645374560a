package net.galsazo.domain;

/**
 * Domain object of type code DI.
 */
public class DataImport {
}
