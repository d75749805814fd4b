package com.gardatix.androiddrawing;

import android.content.Context;
import android.widget.TextView;

/**
 * The editor's one text overlay.
 */
public class StickerTextView extends TextView {

    /**
     * Only the one-argument constructor exists, so this view cannot be inflated from XML.
     */
    public StickerTextView(Context context) {
        super(context);
    }
}
