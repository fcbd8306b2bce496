package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, which SDK 35's android-all lacks; without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
