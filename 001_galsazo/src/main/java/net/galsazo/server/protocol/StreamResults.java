package net.galsazo.server.protocol;

import java.io.Closeable;
import java.io.Serializable;

/**
 * Interface used to walk over a stream of results from any streaming interface actions.
 * <p>
 * The interface is similar to the {@link java.util.Iterator} interface with the additional {@link Closeable} methods.
 * </p>
 */

public interface StreamResults extends Serializable, Closeable {
	/**
	 * Advances to the next result and reports whether one exists; get() reads the current result
	 * only after next() returned true.
	 */
	boolean next();

	Object get();

	@Override
	void close();
}
