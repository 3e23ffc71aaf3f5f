/*
 * An effect that is bought by SKU and tracks whether it is owned; the constructor caches getSKU()
 * in mSKU, the field saved for restoring purchases.
 */
package levis.app.purchase;

import levis.app.factory.Effect;

public abstract class PurchasableEffect implements Effect {
    protected boolean mIsPurchased = false;
    protected String mSKU = "";
    
    protected PurchasableEffect() {    	
    	mSKU = getSKU();
    }

	public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setPurchased(boolean mIsPurchased) {
        this.mIsPurchased = mIsPurchased;
    }    

    @Override
    public abstract String getSKU();    

}
