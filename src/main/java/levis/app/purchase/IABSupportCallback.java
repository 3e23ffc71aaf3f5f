/*
 * Callbacks for a purchase that ends in success or in an item the user already owns.
 */
package levis.app.purchase;

/**
 * Told how a purchase started through IABSupport ended.
 */
public interface IABSupportCallback {
	void onPurchaseSuccess();

	void onAlreadyPurchased();
}
