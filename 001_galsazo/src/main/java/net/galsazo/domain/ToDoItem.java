package net.galsazo.domain;

/**
 * Domain object of type code TODO.
 */
public class ToDoItem {
}
