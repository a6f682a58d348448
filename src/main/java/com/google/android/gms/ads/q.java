/*
 * Keeps a video controller and a set of lifecycle callbacks under one lock so that either can be
 * set first. Whichever of the two arrives second triggers registration of the callbacks, wrapped
 * in gn2, on the controller. All reads and writes of both fields happen while holding the lock.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.t;
import com.google.android.gms.internal.ads.gn2;
import com.google.android.gms.internal.ads.nn;
import com.google.android.gms.internal.ads.rl2;

public final class q {

    private rl2 controller;

    private VideoLifecycleCallbacks callbacks;
    private final Object lock = new Object();

    public final void setController(rl2 controller) {
        synchronized (this.lock) {
            this.controller = controller;
            // Java monitors are reentrant, so the nested synchronized block in
            // setVideoLifecycleCallbacks does not deadlock here.
            if (this.callbacks != null) {
                setVideoLifecycleCallbacks(this.callbacks);
            }
        }
    }

    public final rl2 getController() {
        rl2 controller;
        synchronized (this.lock) {
            // Copied under the lock so that a controller set from another thread is seen here.
            controller = this.controller;
        }
        return controller;
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        t.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            try {
                if (this.controller != null) {
                    this.controller.a(new gn2(callbacks));
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged and the callbacks stay stored, so a later
                // setController registers them again.
                nn.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    /**
     * Each default method does nothing, so a subclass overrides only the events it needs.
     */
    public static class VideoLifecycleCallbacks {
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
