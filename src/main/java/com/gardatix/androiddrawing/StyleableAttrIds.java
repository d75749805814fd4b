package com.gardatix.androiddrawing;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public class StyleableAttrIds {
    /**
     * Index 0 of the obtained TypedArray holds galleryItemBackground.
     */
    public static final int[] galleryItemBackgroundAttrs = { android.R.attr.galleryItemBackground };
}
