/*
 * Listens for ad lifecycle callbacks, and when an ad finishes loading it posts a message whose
 * what is 123 to the supplied Handler; every other callback has an empty body.
 */
package levis.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public final class AdLoadHandler extends AdListener {

    private Context context;
    Handler handler;

    public AdLoadHandler(Context context_, Handler handler) {
        this.context = context_;
        this.handler = handler;
    }

    @Override
    public final void onAdClosed() {

    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdLoaded() {
        Message message = new Message();
        message.what = 123;

        // A null handler is accepted, and the load event is then dropped without any error.
        if(handler != null)
            handler.sendMessage(message);
    }

    @Override
    public final void onAdOpened() {
    }
}
