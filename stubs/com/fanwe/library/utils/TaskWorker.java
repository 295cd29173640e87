// Stand-in for the maker's library task worker: stopWork drops the work pending on its main-looper handler.
package com.fanwe.library.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskWorker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void stopWork() {
        handler.removeCallbacksAndMessages(null);
    }
}
