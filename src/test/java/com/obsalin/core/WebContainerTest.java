/*
 * Drives the main web container activity by sending JSON bridge messages with call, then checks
 * the effect of each named adapter: toasts, dialogs, window flags, started intents and the
 * javascript callbacks the page receives. setUp clears the push registration ID and starts a fresh
 * ObsaLinActivity, so every test begins unregistered. Results are read back with await for a named
 * event, or from callbacks(), whose newest entry lastCb returns. Permission prompts arrive as
 * activities started for result, and answerPermissions answers them by passing a result intent
 * back through receiveResult.
 */
package com.obsalin.core;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import cn.jpush.android.api.JPushInterface;

import com.obsalin.webview.RssChromeClient;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * The activity under test. setUp assigns it, and pushMessageLaunchAndNotify replaces it with
     * one started from a launch intent.
     */
    ObsaLinActivity a;

    @Before
    public void setUp() {
        // Cleared before start so the page sees no device ID; tests that need one set it
        // afterwards.
        JPushInterface.setRegistrationID(null);
        a = start();
    }

    /**
     * Newest recorded callback; with none recorded, list.get(-1) throws IndexOutOfBoundsException.
     */
    static String lastCb() {
        List<String> list = callbacks();
        return list.get(list.size() - 1);
    }

    /**
     * Every fragment must appear; the whole text is the failure message, so a miss shows what
     * actually arrived.
     */
    static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text, text.contains(part));
        }
    }

    @Test
    public void readyTellsThePageAndLaterResumesReachIt() {
        assertEquals("file:///android_asset/index.html", urls.get(0));
        // A pause and resume before Ready must not reach the page; the check on onResume below
        // depends on this happening first.
        a.onPause();
        a.onResume();
        // Set after start, yet it appears as deviceid in onReady, so the ID is read when Ready is
        // handled.
        JPushInterface.setRegistrationID("rid");
        call("{\"adapter\":\"Ready\",\"apihost\":\"http://127.0.0.1:1\"}");
        String ready = await("onReady");
        has(ready, "\"sdkver\":35", "\"pagename\":\"com.obsalin\"", "\"deviceid\":\"rid\"");
        // The ready payload must never carry prikey.
        assertFalse(ready.contains("prikey"));
        // The apihost sent with Ready is kept in the shared AppConfig.apihost.
        assertEquals("http://127.0.0.1:1", AppConfig.apihost);
        assertFalse(callbacks().toString().contains("onResume"));
        // After Ready, the same pause and resume is forwarded to the page as onResume.
        a.onPause();
        a.onResume();
        await("onResume");
    }

    @Test
    public void bundleToJsonEscapesAndKeepsTypes() throws Exception {
        // The Java literal gives the parser the text {'n':5,'e':'a"b\\\n'}, so e holds a, quote,
        // b, backslash, newline. toJson must escape all three for org.json to read them back, and
        // n must stay the number 5, not the string "5".
        org.json.JSONObject json = new org.json.JSONObject(new RssBundle().parseJson("{'n':5,'e':'a\"b\\\\\\n'}").toJson());
        assertEquals(5, json.get("n"));
        assertEquals("a\"b\\\n", json.getString("e"));
    }

    @Test
    public void unknownNameToasts() {
        call("{\"adapter\":\"NoSuchThing\"}");
        // An unknown adapter name is reported as a toast made of that name and a fixed suffix, not
        // as a callback.
        assertEquals("NoSuchThing方法不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getVersion() {
        call("{\"adapter\":\"GetVersion\"}");
        // versioncode is checked unquoted, so it must be sent as a JSON number while versionname
        // is a string.
        has(await("onGetVersion"), "\"versionname\":\"1.0\"", "\"versioncode\":1");
    }

    @Test
    public void toastShow() {
        call("{\"adapter\":\"ToastShow\",\"message\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertShowsTheMessageUntilConfirmed() {
        call("{\"adapter\":\"Alert\",\"message\":\"提示\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getMessage().toString());
        // The alert is closed through its negative button; idle runs the posted dismissal before
        // the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressShowsLoadsAndHides() {
        call("{\"adapter\":\"Progress\"}");
        // The dialog is fetched once, so the load and hide checks below prove that later Progress
        // calls reuse the same ProgressDialog rather than making new ones.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // action load sets the bar's maximum and current value from max and loaded, here 10 and 4.
        call("{\"adapter\":\"Progress\",\"action\":\"load\",\"max\":10,\"loaded\":4}");
        assertEquals(10, dialog.getMax());
        assertEquals(4, dialog.getProgress());
        call("{\"adapter\":\"Progress\",\"action\":\"hide\"}");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void console() {
        call("{\"adapter\":\"Console\",\"info\":\"页面日志\"}");
        assertEquals("页面日志", ShadowLog.getLogsForTag("Console").get(0).msg);
    }

    @Test
    public void statusBar() {
        call("{\"adapter\":\"SetStatusBar\"}");
        View decor = a.getWindow().getDecorView();
        // SetStatusBar sets layout-fullscreen plus light-status-bar flags and a black status bar.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        assertEquals(Color.BLACK, a.getWindow().getStatusBarColor());
        call("{\"adapter\":\"setStatusBarTextBlack\"}");
        // setStatusBarTextBlack replaces the flags with light-status-bar only, dropping the
        // fullscreen layout flag.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    }

    @Test
    public void resetLayout() {
        call("{\"adapter\":\"ResetLayout\"}");
        // ResetLayout leaves the web view with a bottom margin of exactly 300.
        assertEquals(300, ((ViewGroup.MarginLayoutParams) a.webView.getLayoutParams()).bottomMargin);
    }

    @Test
    public void vibrator() {
        call("{\"adapter\":\"Vibrator\",\"time\":200}");
        // time is handed to the Vibrator as the duration in milliseconds.
        assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void innerWebCloseReachesTheOpenerPageAndKeepsItsPlayer() {
        call("{\"adapter\":\"AliPlayer\",\"action\":\"play\",\"url\":\"http://127.0.0.1:1/live.m3u8\"}");
        // Saved while this page owns the player; the Close call below reaches the inner page, so
        // later checks need this reference to the opener.
        JsAdapterHelper opener = JsAdapterHelper.jsAdapter;
        call("{\"adapter\":\"InnerWeb\",\"url\":\"http://127.0.0.1/inner\",\"resultcode\":7}");
        IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // The page's resultcode becomes the request code used to start InnerWebActivity.
        assertEquals(7, open.requestCode);
        ActivityController<InnerWebActivity> screen = Robolectric.buildActivity(InnerWebActivity.class, open.intent).setup();
        InnerWebActivity inner = screen.get();
        assertEquals("http://127.0.0.1/inner", shadowOf(inner.webView).getLastLoadedUrl());
        // Close on the inner page finishes it with result code 21 and a result intent carrying the
        // name.
        call("{\"adapter\":\"Close\",\"name\":\"x\"}");
        assertTrue(inner.isFinishing());
        assertEquals(21, shadowOf(inner).getResultCode());
        // The inner screen is paused before its result is handed back, in lifecycle order.
        screen.pause();
        // The result is delivered to the opener explicitly; the opener page then gets onClose with
        // the name sent to Close.
        shadowOf(a).receiveResult(open.intent, 21, shadowOf(inner).getResultIntent());
        idle();
        has(shadowOf(a.webView).getLastLoadedUrl(), "onClose", "\"name\":\"x\"");
        screen.stop().destroy();
        // Destroying the inner screen must not release the player that the opener started.
        assertNotNull(opener.mediaPlayer);
        call("{\"adapter\":\"GetVersion\"}");
        // Once the inner screen is gone, bridge calls reach the opener's web view again.
        has(shadowOf(a.webView).getLastLoadedUrl(), "onGetVersion");
    }

    @Test
    public void openUrlAndBrowserView() {
        call("{\"adapter\":\"OpenUrl\",\"url\":\"http://127.0.0.1/a\"}");
        IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // OpenUrl starts an ACTION_VIEW intent for result with request code 23; Browser below
        // starts one without asking for a result.
        assertEquals(23, open.requestCode);
        assertEquals(Intent.ACTION_VIEW, open.intent.getAction());
        assertEquals("http://127.0.0.1/a", open.intent.getDataString());
        call("{\"adapter\":\"Browser\",\"url\":\"http://127.0.0.1/b\"}");
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/b", browser.getDataString());
    }

    @Test
    public void clearHistory() {
        call("{\"adapter\":\"ClearHistory\"}");
        assertTrue(shadowOf(a.webView).wasClearHistoryCalled());
    }

    @Test
    public void backKeyGoesBackOrRollsBackOnFilePages() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.webView.loadUrl("http://127.0.0.1/p");
        shadowOf(a.webView).setCanGoBack(true);
        // With history to return to, the back key is consumed and goBack runs once.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        a.webView.loadUrl("file:///android_asset/index.html");
        // On a file: page the key does not go back; the page is sent onRollBack and the goBack
        // count stays at 1.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        await("onRollBack");
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
    }

    @Test
    public void pushMessageLaunchAndNotify() {
        // A pushmessage extra in the launch intent is delivered as onPushMessage, and a later
        // Notify answers with the same message.
        a = start(new Intent().putExtra("pushmessage", "{\"title\":\"新消息\",\"id\":5}"));
        has(await("onPushMessage"), "\"title\":\"新消息\"", "\"id\":5");
        call("{\"adapter\":\"Notify\"}");
        has(await("onNotify"), "\"title\":\"新消息\"");
    }

    @Test
    public void pushRegTellsWhetherTheDeviceIsRegistered() {
        call("{\"adapter\":\"PushReg\"}");
        // With no registration ID, PushReg reports data "0"; once an ID exists it reports "1".
        has(lastCb(), "onPushReg", "\"data\":\"0\"");
        JPushInterface.setRegistrationID("rid");
        call("{\"adapter\":\"PushReg\",\"myid\":7}");
        has(lastCb(), "onPushReg", "\"data\":\"1\"");
    }

    @Test
    public void getPackageSign() {
        // A DER certificate, Base64-encoded, installed as the app package's only signature.
        byte[] cert = Base64.decode("MIIBbDCCAROgAwIBAgIUcXrPuwGbyT6oyN3wQGr2hHsJ+ZAwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBbzAeFw0yNjEyMTUyMzQ3MzBaFw0zNjEyMTIyMzQ3MzBaMAwxCjAIBgNVBAMMAW8wWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ9j+gp7jov9ELTNkKFVNf2htOECff90Gul/c+gSrD9FcGVCQ10yOfkIkU+dCFvi1xKJbZMQnibogH6k9zVa5Kso1MwUTAdBgNVHQ4EFgQUwls0dwWkihvqAUjUWvPJRe4OAYkwHwYDVR0jBBgwFoAUwls0dwWkihvqAUjUWvPJRe4OAYkwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBqqSTPiP2ZSrl1DiRG/4HjOhtgiqeayo+VqLiyWQ1OQwIgCTAUquKAGtpdHjOsQg4gQ9tQpo8JPxhMi/KEBBj6KLc=", 0);
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo("com.obsalin").signatures = new Signature[] {new Signature(cert)};
        call("{\"adapter\":\"GetPackageSign\"}");
        // GetPackageSign reports the certificate's MD5 as colon-separated upper-case hex pairs,
        // plus its subject DN and signature algorithm.
        has(await("onGetPackageSign"), "\"md5\":\"7E:D3:2E:3B:70:B4:76:C4:B6:23:94:E3:17:8D:DD:92\"", "\"subjectDN\":\"CN=o\"", "\"sigAlgName\":\"SHA256withECDSA\"");
    }

    @Test
    public void getAppListListsEachAppAndCanSkipSystemOnes() {
        // A package flagged FLAG_SYSTEM, installed next to the app itself.
        PackageInfo sys = new PackageInfo();
        sys.packageName = "com.example.sys";
        sys.applicationInfo = new ApplicationInfo();
        sys.applicationInfo.packageName = sys.packageName;
        sys.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(a.getPackageManager()).installPackage(sys);
        call("{\"adapter\":\"GetAppList\"}");
        // The count of 2 is the app plus the system package; each app is sent on its own between
        // onGetAppListStart and onGetAppListEnd.
        has(await("onGetAppListEnd"), "\"count\":2");
        has(callbacks().toString(), "onGetAppListStart", "\"packagename\":\"com.obsalin\"", "\"packagename\":\"com.example.sys\"");
        // Emptied so the checks below only see callbacks from the second listing.
        urls.clear();
        // With sys true, packages flagged as system are left out and the app itself is still
        // listed.
        call("{\"adapter\":\"GetAppList\",\"sys\":true}");
        assertFalse(callbacks().toString().contains("com.example.sys"));
        has(callbacks().toString(), "\"packagename\":\"com.obsalin\"");
    }

    @Test
    public void isSetupAndStartUpAppOfAMissingApp() {
        call("{\"adapter\":\"IsSetup\",\"pagename\":\"com.obsalin\"}");
        has(lastCb(), "onIsSetup", "\"setup\":\"1\"");
        call("{\"adapter\":\"IsSetup\",\"pagename\":\"com.example.none\"}");
        has(lastCb(), "\"setup\":\"0\"");
        // Starting a package that is not installed shows a toast and still sends onStartApp with
        // an empty object.
        call("{\"adapter\":\"StartUpApp\",\"pagename\":\"com.example.none\"}");
        assertEquals("指定的APP没有安装", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:RssAppCallBackFactory(onStartApp,{})", lastCb());
    }

    /**
     * Registered under the contacts authority; every query returns the same two rows in columns
     * data1 and display_name, whatever its arguments, and writes do nothing.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "display_name"});
            // The number is sent back as 13800000000, with the +86 prefix and the spaces removed.
            cursor.addRow(new Object[] {"+86 138 0000 0000", "张三"});
            cursor.addRow(new Object[] {"139", "李四"});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void getContactsPhoneSendsEachContactThenTheCount() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        call("{\"adapter\":\"GetContactsPhone\"}");
        // The completion event comes after the per-contact callbacks and carries how many were
        // sent.
        has(await("onGetContactsPhoneComplete"), "\"count\":2");
        has(callbacks().toString(), "\"name\":\"张三\",\"phone\":\"13800000000\"", "\"name\":\"李四\"");
    }

    /**
     * A one-slot holder so the lambda can store what the chooser returns; a null result overwrites
     * it with null.
     */
    final Uri[][] got = new Uri[1][];

    /**
     * Calls the web view's RssChromeClient file chooser directly with one empty accept type;
     * capture decides whether the camera path is taken.
     */
    void choose(final boolean capture) {
        ((RssChromeClient) shadowOf(a.webView).getWebChromeClient()).onShowFileChooser(a.webView, v -> got[0] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {""}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    @Test
    public void pageFileChooserGetsThePickedFileOrNullWhenTheCameraIsRefused() {
        choose(false);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Without capture, a picker is started with request code 16, and an OK result's data URI
        // reaches the callback as a one-element array.
        assertEquals(16, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, got[0]);

        choose(true);
        // With capture, a camera permission prompt with request code 1 comes first.
        answerPermissions(1, new String[] {Manifest.permission.CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals("没有获得所需的权限", ShadowToast.getTextOfLatestToast());
        // got[0] still held the picked array from above, so null here shows the callback really
        // ran with null after the denial.
        assertNull(got[0]);
    }

    /**
     * Takes the next activity started for result as the permission prompt, checks its request code
     * and answers OK with the names and a two-entry results array that repeats result.
     */
    void answerPermissions(int requestCode, String[] names, int result) {
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, ask.requestCode);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result, result}));
    }

    // A denial is not asked again; once granted, MapSelectPoint opens with the call's arguments
    @Test
    public void mapSelectPointRunsOnceGrantedAndStopsWhenDenied() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        call("{\"adapter\":\"MapSelectPoint\"}");
        answerPermissions(5, location, PackageManager.PERMISSION_DENIED);
        assertEquals("没有获得所需的权限", ShadowToast.getTextOfLatestToast());
        // After the denial nothing further is started, and the prompt is not raised again.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        call("{\"adapter\":\"MapSelectPoint\",\"k\":\"v\"}");
        // Granted in the application before the prompt is answered, so the permission check and
        // the answer agree.
        shadowOf(a.getApplication()).grantPermissions(location);
        answerPermissions(5, location, PackageManager.PERMISSION_GRANTED);
        IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // Once granted, MapSelectPoint is started with request code 40, and the call's own keys
        // travel as string extras, so k arrives as "v".
        assertEquals(40, open.requestCode);
        assertEquals("com.obsalin.map.MapSelectPoint", open.intent.getComponent().getClassName());
        assertEquals("v", open.intent.getStringExtra("k"));
    }
}
