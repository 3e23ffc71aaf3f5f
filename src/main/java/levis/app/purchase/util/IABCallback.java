package levis.app.purchase.util;

/**
 * Listener type IABSupport can hold for billing errors.
 */
public interface IABCallback {
}
