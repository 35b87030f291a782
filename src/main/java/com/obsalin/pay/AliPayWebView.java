/*
 * Shows a payment page in a transparent RssWebView, loaded from the "url" extra, with a back
 * button that closes the activity. It publishes a Handler in the static
 * AliPayWebConfig.webviewhandler field. A message with what == 1 shows the back button, and any
 * other value hides it. Activity results are passed on to the JsAdapterHelper built here.
 */
package com.obsalin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.obsalin.R;
import com.obsalin.core.JsAdapterHelper;
import com.obsalin.webview.RssWebView;

/**
 * 支付宝支付的WebView
 */
public class AliPayWebView extends Activity {

    private RssWebView webView;
    private JsAdapterHelper jsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        //返回按钮
        final ImageButton backbtn = findViewById(R.id.paywebviewback);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Assigned before AliPayWebConfig is constructed below. The no-argument Handler binds to
        // the looper of the thread running onCreate, the UI thread, so the visibility changes run
        // there.
        AliPayWebConfig.webviewhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.v("msg",""+msg.what);
                if (msg.what == 1){
                    backbtn.setVisibility(View.VISIBLE);
                }
                else {
                    backbtn.setVisibility(View.GONE);
                }
            }
        };
        webView = findViewById(R.id.rsseasywebview);
        webView.getBackground().setAlpha(0);//设置为透明
        jsAdapter = new JsAdapterHelper(this, webView);
        new AliPayWebConfig(this, webView, jsAdapter);
        // The "url" key comes from the jsondict bundle that AliAppConfig puts on the intent.
        webView.loadUrl(bundle.getString("url"));
    }

    /**
     * Every result goes to jsAdapter, which is set in onCreate, before the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //web回调
        jsAdapter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
