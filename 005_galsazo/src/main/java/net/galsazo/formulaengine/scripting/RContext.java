package net.galsazo.formulaengine.scripting;

import java.io.Closeable;

/**
 * Session against an R environment; it is Closeable, so callers should close it once they are done
 * with the variables they assigned.
 */
public interface RContext extends Closeable {

    /**
     * Assigns Java data
     */
    void assign(String name, Object val);

    /**
     * Gets R variable
     */
    Object get(String name);

    /**
     * Evaluates the given script and returns the object
     */
    Object eval(String script);

    /**
     * Prints an expression in the base output
     *
     * @param expr statement that returns a print command. (e.g. an expression)
     */
    String print(String expr);

    /**
     * Gets the names of the variables inside the environment.
     *
     * @param pattern optional regular expression that filters the variable names.
     */
    String[] names(String pattern);

    /**
     * Plots the latest exposed object
     *
     * @param output the destination output file
     */
    void plot(String output, String format);

}
