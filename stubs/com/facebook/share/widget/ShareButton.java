// Stand-in for the Facebook SDK's ShareButton: keeps the content to share; without Facebook nothing is posted.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.content.f_2;

public class ShareButton extends Button {
    private f_2 shareContent;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) setText("Share");
    }

    public void setShareContent(f_2 shareContent) {
        this.shareContent = shareContent;
    }

    public f_2 getShareContent() {
        return shareContent;
    }
}
