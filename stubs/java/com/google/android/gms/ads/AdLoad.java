// Stand-in for Google Mobile Ads (old API): how every stand-in ad loads. There is no ad server
// here, so a load always succeeds, and its listener hears of it on the main thread after the
// loading call has returned, never inside it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoad {
    private AdLoad() {
    }

    public static void report(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }
}
