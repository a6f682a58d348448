// Stand-in for the Facebook SDK's LikeView: keeps the object to like; without Facebook no like is sent (see
// FacebookSdk for why not the real one).
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LikeView extends TextView {
    /**
     * Only PAGE is here; the SDK's ObjectType also has UNKNOWN and OPEN_GRAPH.
     */
    public enum ObjectType {PAGE}

    private String objectId;
    private String objectType;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType.name();
    }
}
