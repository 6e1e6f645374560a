package net.galsazo.domain;

/**
 * Domain object of type code DCR.
 */
public class DataChangeRequest {
}
