package net.galsazo.domain;

/**
 * Domain object of type code CH.
 */
public class CommentHistory {
}
