package net.galsazo.domain;

/**
 * Domain object of type code IDC.
 */
public class InlineDetailsConfiguration {
}
