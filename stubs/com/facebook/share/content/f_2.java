// Stand-in for the Facebook SDK's ShareLinkContent (obfuscated name) with its Builder (b_2).
package com.facebook.share.content;

import android.net.Uri;

public class f_2 {
    public final String contentTitle, contentDescription, quote;
    public final Uri contentUrl, imageUrl;

    private f_2(b_2 builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        quote = builder.quote;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public static class b_2 {
        private String contentTitle, contentDescription, quote;
        private Uri contentUrl, imageUrl;

        public b_2 e(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public b_2 d(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public b_2 f(String quote) {
            this.quote = quote;
            return this;
        }

        public b_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public b_2 b(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}
