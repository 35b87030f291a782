/*
 * Reads a JSON string from the "json" extra and takes its "path" field as a file path. If no file
 * exists there, it shows a toast and closes; otherwise it only shows its layout. It also swallows
 * the volume-up key.
 */
package com.obsalin.pdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obsalin.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfReader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        try {
            Intent intent = getIntent();
            // A malformed string or a missing "path" raises JSONException, which is only printed,
            // and the activity stays open.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("json"));
            File file = new File(jsonObject.getString("path"));
            if(!file.exists()){
                Toast.makeText(this,"文件不存在，打开失败",Toast.LENGTH_LONG).show();
                // Nothing follows in onCreate, so the method simply ends after finish is called.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("onKeyDown", "" + keyCode);
        // Returning true marks volume-up as handled, so the system does not change the volume.
        // Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //音量增大键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
