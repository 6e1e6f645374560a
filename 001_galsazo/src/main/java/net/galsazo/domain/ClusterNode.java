package net.galsazo.domain;

/**
 * Domain object of type code CN.
 */
public class ClusterNode {
}
