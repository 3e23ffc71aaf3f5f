/*
 * The contract every selectable effect meets, from its thumbnail resource to its store SKU,
 * including the flag that picks a still or video result.
 */
package levis.app.factory;

import java.io.Serializable;

/**
 * One selectable effect: its thumbnail, the renderer mode it selects and its purchase state.
 * Serializable, since the effect file stores the chosen effect.
 */
public interface Effect extends Serializable {
	int getImageResource();

	String getTitle();

	/**
	 * The mode is asked per result kind, so one effect can select different renderer modes for a
	 * still and for a video.
	 */
	int getEffectMode(boolean isVideo);

	boolean isFree();

	double getPrice() throws FreeEffectException;

	boolean isPurchased() throws FreeEffectException;

	void setPurchased(boolean purchased) throws FreeEffectException;

	String getSKU() throws FreeEffectException;

	boolean isVideo();
}
