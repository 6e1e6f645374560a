package net.galsazo.domain;

/**
 * Domain object of type code DMF.
 */
public class DMDataFeed {
}
