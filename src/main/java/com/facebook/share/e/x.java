/*
 * Video media, a kind of g, carrying a single Uri. It is built through b_2 or read from a Parcel,
 * and its a() reports the VIDEO kind of g.b_2.
 */
package com.facebook.share.e;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class x extends g {
    public static final Parcelable.Creator<x> CREATOR = new Parcelable.Creator<x>() {
        public x createFromParcel(Parcel in) {
            return new x(in);
        }

        public x[] newArray(int size) {
            return new x[size];
        }
    };
    private final Uri videoUri;

    public static final class b_2 extends g.a_2<x, b_2> {
        private Uri videoUri;

        /**
         * Reads a whole x parcelable and copies it into this builder. A null read leaves the
         * builder as it was, because a(x) returns early.
         */
        b_2 b(Parcel parcel) {
            return a((x) parcel.readParcelable(x.class.getClassLoader()));
        }

        public b_2 setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }

        public x a() {
            return new x(this);
        }

        public b_2 a(x video) {
            if (video == null) {
                return this;
            }
            // The superclass fields are copied first, and then videoUri replaces any value set
            // earlier.
            super.a(video);
            return setVideoUri(video.getVideoUri());
        }
    }

    public g.b_2 a() {
        return g.b_2.VIDEO;
    }

    public Uri getVideoUri() {
        return this.videoUri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the superclass data, which is the order the Parcel constructor reads.
        out.writeParcelable(this.videoUri, 0);
    }

    private x(b_2 builder) {
        super(builder);
        this.videoUri = builder.videoUri;
    }

    x(Parcel in) {
        super(in);
        this.videoUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
    }
}
