package net.galsazo.domain;

/**
 * Domain object of type code CAM.
 */
public class CustomerAttributeMeta {
}
