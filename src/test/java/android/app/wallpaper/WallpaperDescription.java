package android.app.wallpaper;

// Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the SDK 35 android-all
// jar lacks; without it WallpaperManager cannot initialise under Robolectric. Never loaded on a device.
public final class WallpaperDescription {
}
