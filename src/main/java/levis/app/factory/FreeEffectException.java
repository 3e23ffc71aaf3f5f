/*
 * A checked exception, so every caller of Effect's purchase members must handle the free case.
 */
package levis.app.factory;

/**
 * Thrown when purchase state is asked of an effect that is free.
 */
public class FreeEffectException extends Exception {
	private static final long serialVersionUID = 1L;
}
