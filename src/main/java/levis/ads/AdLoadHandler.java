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
    public final void onAdFailedToLoad(int i) {
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdLoaded() {
        // Reports a loaded ad to the handler with what = 123; the receiver must check this same
        // code.
        Message m2 = new Message();
        m2.what = 123;

        // Without a handler, load events are dropped.
        if(handler != null)
            handler.sendMessage(m2);
    }

    @Override
    public final void onAdOpened() {
    }
}
