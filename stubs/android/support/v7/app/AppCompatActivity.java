// Stand-in for the support library's AppCompatActivity (appcompat-v7 is served only as an AAR), not the real one.
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity directly here, whereas the support library's AppCompatActivity builds on
 * FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
