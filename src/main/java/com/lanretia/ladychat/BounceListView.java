package com.lanretia.ladychat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a chat layout.
 */
public class BounceListView extends ListView {

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
