// Stand-in for the JPush SDK's InstrumentedActivity: an Activity base for push statistics; here a
// plain Activity (onCreate/onResume/onPause/onDestroy stay protected).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
