// Stand-in for LitePal 3.0.x (org.litepal.LitePalApplication), written from the project's callers.
package org.litepal;

import android.app.Application;

/** An Application that initialises LitePal with itself. */
public class LitePalApplication extends Application {
    public LitePalApplication() {
        LitePal.initialize(this);
    }
}
