/*
 * Immutable share content holding a list of u photos, made either by the nested builder b_2 or
 * from a Parcel. The builder collects non-null photos, and a() passes the builder to the private
 * constructor. writeToParcel writes the superclass fields and then the photos, and the Parcel
 * constructor reads them back in that order.
 */
package com.facebook.share.e;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class v extends d_2<v, v.b_2> {
    public static final Parcelable.Creator<v> CREATOR = new Parcelable.Creator<v>() {
        public v createFromParcel(Parcel in) {
            return new v(in);
        }

        public v[] newArray(int size) {
            return new v[size];
        }
    };
    private final List<u> photos;

    public static class b_2 extends d_2.a_2<v, b_2> {
        private final List<u> photos = new ArrayList();

        /**
         * A null list is ignored. Each element goes through addPhoto, so null elements are skipped
         * as well.
         */
        public b_2 addPhotos(List<u> list) {
            if (list != null) {
                for (u photo : list) {
                    addPhoto(photo);
                }
            }
            return this;
        }

        /**
         * Clearing comes first, so passing null leaves the builder with no photos.
         */
        public b_2 setPhotos(List<u> list) {
            this.photos.clear();
            addPhotos(list);
            return this;
        }

        public b_2 addPhoto(u photo) {
            if (photo != null) {
                // Stores what a fresh u.b_2 seeded from photo builds.
                this.photos.add(new u.b_2().a(photo).a());
            }
            return this;
        }

        public v a() {
            return new v(this);
        }

        /**
         * For non-null content, copies the superclass fields and appends its photos after any
         * already added.
         */
        public b_2 a(v content) {
            if (content == null) {
                return this;
            }
            super.a(content);
            return addPhotos(content.getPhotos());
        }
    }

    public List<u> getPhotos() {
        return this.photos;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Must follow super.writeToParcel, because the Parcel constructor reads the superclass
        // data first.
        u.b_2.a(out, flags, this.photos);
    }

    private v(b_2 builder) {
        super(builder);
        // This is a read-only view of builder.photos, so later changes to that builder would show
        // through here.
        this.photos = Collections.unmodifiableList(builder.photos);
    }

    v(Parcel in) {
        super(in);
        this.photos = Collections.unmodifiableList(u.b_2.c(in));
    }
}
