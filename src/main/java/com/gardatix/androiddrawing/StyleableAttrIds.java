package com.gardatix.androiddrawing;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public class StyleableAttrIds {
    public static final int[] styleableAttrIds58 = { android.R.attr.galleryItemBackground };
}
