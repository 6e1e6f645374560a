package net.galsazo.domain;

/**
 * Domain object of type code DCRT.
 */
public class DataChangeRequestType {
}
