package com.zaldaro.dzienszkolnypl.update.broadcast_receivers;

import android.content.Context;

public class UpdateReceiver extends b.l.a.a_2 {

    /**
     * The body is empty, so calling this starts nothing.
     */
    public static void startUpdate(Context context) {
    }

}
