package com.velvimex.core.base.apkdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service host of a download; its download threads stop when it pauses.
 */
public class APKDownLoadService extends Service {

    public boolean isPause;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
