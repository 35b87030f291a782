/*
 * Counters remember what has already been printed, so each settle round reports only new
 * callbacks, toasts, dialogs and started activities. run builds the launch intent from a JSON file
 * and starts the activity through Harness. It then passes each non-blank call line to the bridge's
 * factory, settling after the launch and after every call so that asynchronous results print
 * before the next call.
 */
package com.obsalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obsalin.core.JsAdapterHelper;
import com.obsalin.core.ObsaLinActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app. Launches ObsaLinActivity (extras from -Dextras, a JSON object file),
 * hands each line of -Dcalls to the bridge as the page would, and prints what the page and the user see.
 * Run with: mvn -q test -Dtest=AppLauncher -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Each counter is the number of items already printed from one growing list. report advances
     * them, so nothing is printed twice.
     */
    private int toasts, dialogs, callbacks;
    private ObsaLinActivity activity;

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String extras = System.getProperty("extras", "");
        if (!extras.isEmpty()) {
            JSONObject json = new JSONObject(read(extras));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Every value goes in through getString, so numbers and booleans in the file
                // arrive as their text form.
                intent.putExtra(key, json.getString(key));
            }
        }
        // setClass makes the intent explicit for ObsaLinActivity, while the action stays MAIN.
        intent.setClass(RuntimeEnvironment.getApplication(), ObsaLinActivity.class);
        activity = Harness.start(intent);
        settle();
        String calls = System.getProperty("calls", "");
        // Splitting on \n leaves a trailing \r from Windows line endings, which trim removes.
        for (String line : calls.isEmpty() ? new String[0] : read(calls).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("call: " + line.trim());
            // Calls the bridge the same way Harness.call does, but without its idle, because
            // settle below does the idling.
            JsAdapterHelper.jsAdapter.factory(line.trim());
            settle();
        }
    }

    /** Idles the main looper until nothing new shows for half a second (10 s at most), printing what arrived. */
    private void settle() throws InterruptedException {
        // end caps the wait at 10 s, while quiet moves 500 ms ahead whenever report finds
        // something. For example, output at 0.3 s and 0.7 s ends the loop near 1.2 s.
        long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() < quiet) {
            Harness.idle();
            if (report()) {
                quiet = System.currentTimeMillis() + 500;
            }
            // The 20 ms sleep gives background threads time to post work to the main looper before
            // the next idle.
            Thread.sleep(20);
        }
    }

    private boolean report() {
        boolean any = false;
        List<String> urls = Harness.callbacks();
        for (; callbacks < urls.size(); callbacks++, any = true) {
            System.out.println("callback: " + urls.get(callbacks));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++, any = true) {
            // The text comes from the toast shadow's private "text" field, read by reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++, any = true) {
            Dialog dialog = opened.get(dialogs);
            // Only progress and alert dialogs expose a message, and any other dialog prints an
            // empty one.
            CharSequence message = dialog instanceof ProgressDialog ? shadowOf((ProgressDialog) dialog).getMessage()
                    : dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : "";
            System.out.println("dialog: " + message);
        }
        ShadowActivity.IntentForResult started;
        // getNextStartedActivityForResult removes each entry it returns, so this loop needs no
        // counter.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            Bundle extras = intent.getExtras();
            // An explicit intent prints its class name and an implicit one its action, followed by
            // any data URI, the request code and the extras.
            System.out.println("activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())
                    + (intent.getData() != null ? " " + intent.getData() : "")
                    + " request=" + started.requestCode + " extras=" + (extras == null ? "{}" : extras.toString()));
            any = true;
        }
        return any;
    }

    private static String read(String path) throws Exception {
        // The whole file is read at once and decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
