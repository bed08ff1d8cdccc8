// Part of the DKPlayer stand-in: the library's view ids (back, fullscreen, total_time) are declared in the app's
// resources (values/ids.xml), so they are looked up by name.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.View;

final class Ids {

    static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private Ids() {
    }
}
