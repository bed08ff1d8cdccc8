// Stand-in for Umeng push's UmengMessageService: an IntentService that hands each message intent (started with
// startService; the message JSON in the "body" extra) to onMessage on its worker thread, one at a time.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) onMessage(this, intent);
    }
}
