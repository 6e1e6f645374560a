package net.galsazo.domain;

/**
 * Domain object of type code PH.
 */
public class PartitionHelp {
}
