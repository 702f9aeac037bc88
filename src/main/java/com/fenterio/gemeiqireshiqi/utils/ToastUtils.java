/*
 * Shows a short toast from any thread. A caller on the main looper's thread builds and shows it at
 * once; any other thread hands the same work to a Handler on the main looper, so the toast appears
 * after the call has returned.
 */
package com.fenterio.gemeiqireshiqi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; a call from another thread is posted to the main looper.
 */
public class ToastUtils {

    public static void showShort(final Context context, final String message) {
        // A thread with no looper gets null from myLooper(), so it also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
