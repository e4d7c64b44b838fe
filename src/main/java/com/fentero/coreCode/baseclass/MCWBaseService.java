/*
 * Base service with no binding support: onBind returns null, so clients can start it but not bind
 * to it.
 */
package com.fentero.coreCode.baseclass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MCWBaseService extends Service {

    public MCWBaseService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
