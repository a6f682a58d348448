package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.t;
import com.google.android.gms.internal.ads.gn2;
import com.google.android.gms.internal.ads.nn;
import com.google.android.gms.internal.ads.rl2;

/**
 * The controller and callbacks share one lock, so callbacks set before a controller arrives are
 * attached as soon as it does.
 */
public final class q {

    private rl2 b;

    private a_2 c;
    private final Object a = new Object();

    public final void a(rl2 controller) {
        synchronized (this.a) {
            this.b = controller;
            // Java monitors are reentrant, so the nested synchronized block in a(a_2) does not
            // deadlock here.
            if (this.c != null) {
                a(this.c);
            }
        }
    }

    public final rl2 a() {
        rl2 controller;
        synchronized (this.a) {
            controller = this.b;
        }
        return controller;
    }

    public final void a(a_2 callbacks) {
        // Null is rejected. A RemoteException is only logged, and the callbacks stay stored for
        // the next controller.
        t.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            try {
                if (this.b != null) {
                    this.b.a(new gn2(callbacks));
                }
            } catch (RemoteException e) {
                nn.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    public static class a_2 {
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
