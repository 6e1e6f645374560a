package net.galsazo.domain;

/**
 * Domain object of type code DMDL.
 */
public class DMDataLoad {
}
