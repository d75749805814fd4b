// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, absent from SDK 35's android-all.
package android.app.wallpaper;

/**
 * Has no members. Only the class name has to resolve when that shadow loads.
 */
public class WallpaperDescription {
}
