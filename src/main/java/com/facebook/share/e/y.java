package com.facebook.share.e;

import android.os.Parcel;
import android.os.Parcelable;

public final class y extends d_2<y, Object> implements o {
    public static final Parcelable.Creator<y> CREATOR = new Parcelable.Creator<y>() {
        public y createFromParcel(Parcel in) {
            return new y(in);
        }

        public y[] newArray(int size) {
            return new y[size];
        }
    };
    private final String i;
    private final u photo;
    private final String h;
    private final x video;

    y(Parcel in) {
        super(in);
        u photo;
        this.h = in.readString();
        this.i = in.readString();
        // Reads the photo that writeToParcel writes third, after the two strings.
        u.b_2 photoBuilder = new u.b_2().b(in);
        // A photo with neither c() nor b() set is treated as absent, so photo becomes null.
        if (photoBuilder.c() == null && photoBuilder.b() == null) {
            photo = null;
        } else {
            photo = photoBuilder.a();
        }
        this.photo = photo;
        // Because video is rebuilt through the builder, it is never null after reading, even when
        // null was written.
        this.video = new x.b_2().b(in).a();
    }

    public String g() {
        return this.h;
    }

    public String h() {
        return this.i;
    }

    public u getPhoto() {
        return this.photo;
    }

    public x getVideo() {
        return this.video;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.h);
        out.writeString(this.i);
        out.writeParcelable(this.photo, 0);
        out.writeParcelable(this.video, 0);
    }
}
