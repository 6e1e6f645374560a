package net.galsazo.domain;

/**
 * Domain object of type code W.
 */
public class Workflow {
}
