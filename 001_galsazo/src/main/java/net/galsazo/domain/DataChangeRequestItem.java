package net.galsazo.domain;

/**
 * Domain object of type code DCRI.
 */
public class DataChangeRequestItem {
}
