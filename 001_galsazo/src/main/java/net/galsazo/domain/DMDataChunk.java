package net.galsazo.domain;

/**
 * Domain object of type code DMDC.
 */
public class DMDataChunk {
}
