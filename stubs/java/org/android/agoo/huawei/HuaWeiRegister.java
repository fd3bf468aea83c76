/* Stand-in for Umeng push's Huawei channel registrar (org.android.agoo.huawei): no Huawei push service here, nothing to register. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
