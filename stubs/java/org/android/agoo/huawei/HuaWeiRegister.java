// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei.HuaWeiRegister): no vendor service is reached.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
