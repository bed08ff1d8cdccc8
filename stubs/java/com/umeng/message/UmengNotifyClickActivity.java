// Stand-in for Umeng push's UmengNotifyClickActivity: the activity a vendor-channel notification opens; here a
// plain Activity (no vendor channel delivers anything).
package com.umeng.message;

import android.app.Activity;

public class UmengNotifyClickActivity extends Activity {
}
