/*
 * Wraps one dm2 built from the given context and passes each call straight to it, so the wrapper
 * keeps no state besides that delegate; only the listener setter adds logic.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.t;
import com.google.android.gms.internal.ads.dm2;
import com.google.android.gms.internal.ads.ii2;

public final class i {

    private final dm2 delegate;

    public i(Context context) {
        this.delegate = new dm2(context);
        t.a(context, "Context cannot be null");
    }

    public final void a(AdRequest request) {
        // The request is converted with request.a() first, so the delegate never receives the
        // AdRequest itself.
        this.delegate.a(request.a());
    }

    public final void b() {
        this.delegate.b();
    }

    public final void a(b_2 listener) {
        this.delegate.a(listener);
        // A non-null listener that is not an ii2 reaches only the first setter and leaves the ii2
        // setter uncalled, while null is passed to both setters.
        if (listener != null && (listener instanceof ii2)) {
            this.delegate.a((ii2)listener);
        } else if (listener == null) {
            this.delegate.a((ii2)null);
        }
    }

    public final void b(boolean flag) {
        this.delegate.b(flag);
    }

    public final void a(String s) {
        this.delegate.a(s);
    }

    public final void a(com.google.android.gms.ads.y.d_2 options) {
        this.delegate.a(options);
    }

    public final void a(com.google.android.gms.ads.y.a_2 handler) {
        this.delegate.a(handler);
    }

    public final Bundle a() {
        return this.delegate.a();
    }

    public final void a(boolean flag) {
        this.delegate.a(flag);
    }
}
