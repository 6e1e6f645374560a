package net.galsazo.domain;

/**
 * Domain object of type code DMDS.
 */
public class DMDataSource {
}
