/*
 * Hosts a RssWebView and forwards lifecycle, permission, activity-result, new-intent and back-key
 * events to a JsAdapterHelper. The static JsAdapterHelper.jsAdapter is pointed back at this
 * activity's own helper on resume and before results are delivered. That way, static callers reach
 * the helper of the activity now in front. Startup loads the url held in the helper's jsondict. A
 * "pushmessage" extra on any intent, including the launch intent, is handed to the helper.
 */
package com.obsalin.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.obsalin.R;
import com.obsalin.webview.RssWebView;

import io.vov.vitamio.Vitamio;

public class ObsaLinActivity extends AppCompatActivity {

    public RssWebView webView;
    private JsAdapterHelper jsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the layout is set, so this runs ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.activity_obsalin_webview);
        AndroidBug5497Workaround.assistActivity(this);
        AppConfig.Init(this);
        webView = findViewById(R.id.rsseasywebview);
        jsAdapter = new JsAdapterHelper(this, webView);
        JsAdapterHelper.jsAdapter.surfaceView = findViewById(R.id.rsseasysurfaceview);
        // An empty url, which is also the default when the key is absent, leaves the web view
        // unloaded.
        String url = JsAdapterHelper.jsAdapter.jsondict.getString("url", "");
        if (!url.isEmpty()) {
            this.webView.loadUrl(url);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Passing the launch intent through onNewIntent means a push message that started the
        // activity is handled the same way as one arriving while it runs.
        this.onNewIntent(getIntent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JsAdapterHelper.jsAdapter.onRequestPermissionsResult(requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JsAdapterHelper.jsAdapter.pushmessage = intent.getStringExtra("pushmessage");
        if (JsAdapterHelper.jsAdapter.pushmessage != null) {
            JsAdapterHelper.jsAdapter.PushMessage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        jsAdapter.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointing the static helper on every resume lets code that uses the static field act
        // on the activity currently in front.
        JsAdapterHelper.jsAdapter = jsAdapter;
        this.webView.resumeTimers();
        JsAdapterHelper.jsAdapter.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        jsAdapter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView timer pausing applies to the whole process, so it is paired with resumeTimers in
        // onResume.
        this.webView.pauseTimers();
        jsAdapter.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsAdapter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JsAdapterHelper.jsAdapter = jsAdapter;
        JsAdapterHelper.jsAdapter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the helper returns false, the back press is consumed here and never reaches the
            // default handling.
            if (!JsAdapterHelper.jsAdapter.onBackKeyDown(keyCode)) {
                return true;
            }
        }
        if (exitToast(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示
     */
    public boolean exitToast(int keyCode) {
        // Always false, so onKeyDown continues to the default handler for any key the helper did
        // not consume.
        return false;
    }
}
