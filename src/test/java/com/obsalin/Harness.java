/*
 * One static URL list connects the RecordingWebView shadow, which appends every loaded URL, with
 * callbacks and await, which filter that list for the page's callback scripts. The list fills only
 * while that shadow is active. start clears it, so each run sees only its own loads, and every
 * step idles the main looper so posted work has run before results are read.
 */
package com.obsalin;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.ObsaLinActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Plays the host and the page: starts the app as Android does, calls the bridge, and sees what the page gets. */
public class Harness {

    /** Every URL any web view loaded, in order (the page's callbacks among them). */
    public static final List<String> urls = new ArrayList<>();

    /** ShadowWebView's loadUrl(String) goes through this one. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Every access to urls locks it, since await reads the list while work on other
            // threads may be loading URLs.
            synchronized (urls) { urls.add(url); }
            // The parent still records the load, so the other shadow getters keep working.
            super.loadUrl(url, headers);
        }
    }

    public static ObsaLinActivity start() {
        // Without an intent, Robolectric builds its default launch intent.
        return start(null);
    }

    /** Builds the launcher activity through create, start and resume, with the given launch intent. */
    public static ObsaLinActivity start(Intent intent) {
        // Cleared before building, so URLs from an earlier start in the same JVM are not taken for
        // this one's.
        synchronized (urls) { urls.clear(); }
        ObsaLinActivity activity = (intent == null ? Robolectric.buildActivity(ObsaLinActivity.class)
                : Robolectric.buildActivity(ObsaLinActivity.class, intent)).setup().get();
        // Idling runs whatever setup posted to the main looper before the activity is returned.
        idle();
        return activity;
    }

    /** The page's side: one bridge call, exactly as the page passes it. */
    public static void call(String json) {
        JsAdapterHelper.jsAdapter.factory(json);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The callbacks the page received so far. */
    public static List<String> callbacks() {
        List<String> list = new ArrayList<>();
        synchronized (urls) {
            for (String url : urls) {
                // Only javascript: URLs that call RssAppCallBackFactory count as callbacks, so
                // ordinary page loads are skipped.
                if (url != null && url.startsWith("javascript:RssAppCallBackFactory(")) {
                    list.add(url);
                }
            }
        }
        // Returns a copy, so callers can iterate it while loads keep adding to urls.
        return list;
    }

    /** Waits (10 s at most) for work on other threads until a callback holding the text arrives, and returns it. */
    public static String await(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers any result another thread has posted before the check.
            idle();
            for (String url : callbacks()) {
                if (url.contains(text)) {
                    return url;
                }
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so after 10 s the loop ends here with the callbacks
                // seen so far in the message.
                fail("no callback with " + text + " in " + callbacks());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped because await declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
