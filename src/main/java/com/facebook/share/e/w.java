/*
 * Share content holding a g, a u, a list of string ids and a string k, created only from a Parcel
 * through CREATOR. After the superclass fields, the Parcel constructor and writeToParcel must
 * handle these four fields in the same order.
 */
package com.facebook.share.e;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class w extends d_2<w, Object> {
    public static final Parcelable.Creator<w> CREATOR = new Parcelable.Creator<w>() {
        public w createFromParcel(Parcel in) {
            return new w(in);
        }

        public w[] newArray(int size) {
            return new w[size];
        }
    };
    private final g h;
    private final u i;
    private final List<String> ids;
    private final String k;

    w(Parcel in) {
        super(in);
        this.h = (g) in.readParcelable(g.class.getClassLoader());
        this.i = (u) in.readParcelable(u.class.getClassLoader());
        // readIds turns an empty list into null, so when nothing was written getIds returns null
        // rather than an empty list.
        this.ids = readIds(in);
        this.k = in.readString();
    }

    private List<String> readIds(Parcel in) {
        List<String> ids = new ArrayList();
        in.readStringList(ids);
        return ids.isEmpty() ? null : Collections.unmodifiableList(ids);
    }

    public String g() {
        return this.k;
    }

    public g h() {
        return this.h;
    }

    public List<String> getIds() {
        // Keeps null as null. Otherwise it returns a read-only view of the list.
        return this.ids == null ? null : Collections.unmodifiableList(this.ids);
    }

    public u j() {
        return this.i;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The order h, i, ids, k must match the Parcel constructor.
        out.writeParcelable(this.h, 0);
        out.writeParcelable(this.i, 0);
        out.writeStringList(this.ids);
        out.writeString(this.k);
    }
}
