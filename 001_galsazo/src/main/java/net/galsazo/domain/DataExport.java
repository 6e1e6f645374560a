package net.galsazo.domain;

/**
 * Domain object of type code DE.
 */
public class DataExport {
}
