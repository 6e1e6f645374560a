package net.galsazo.domain;

/**
 * Domain object of type code DCRAM.
 */
public class DataChangeRequestItemAM {
}
