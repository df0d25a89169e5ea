// Stand-in for the ad networks' SDKs: a request fills with its configured ECPM or fails after a delay; a shown reward ad then closes.
package com.obraren.adservice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

import org.json.JSONObject;

public final class AdNetwork {
    public interface LoadCallback {
        void onFill(Double ecpm);

        void onFail(String msg);
    }

    public interface ShowCallback {
        void onShowed();

        void onClosed();

        void onShowFailed();
    }

    /** 最近一次展示的广告 */
    public static AdLoader lastShown;

    private AdNetwork() {
    }

    public static void load(String positionId, LoadCallback callback) {
        JSONObject source = AdServer.findSource(positionId);
        long delay = source == null ? 0 : source.optLong("delay", 200);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (source == null || source.optBoolean("fail")) {
                callback.onFail("no fill");
            } else {
                callback.onFill(source.has("ecpm") ? source.optDouble("ecpm") : null);
            }
        }, delay);
    }

    public static void show(Activity activity, AdLoader adLoader, ShowCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onShowFailed();
            return;
        }
        lastShown = adLoader;
        callback.onShowed();
        new Handler(Looper.getMainLooper()).post(callback::onClosed);
    }
}
