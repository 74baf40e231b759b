/*
 * Callback for whole-scan results: size and count updates for each category, the final map from
 * each category to its items, the total size, the path being scanned, and progress as a float.
 */
package sweep.scan;

public abstract interface ScanCallback {
    
    public abstract void onCategorySize(@org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category, long size);
    
    public abstract void onCategoryCount(@org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category, long count);
    
    public abstract void onResult(@org.jetbrains.annotations.NotNull
    java.util.HashMap<com.valnevex.guard.sweep.model.ScanCategory, java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem>> results);
    
    public abstract void onTotalSize(long size);
    
    public abstract void onScanningPath(@org.jetbrains.annotations.NotNull
    java.lang.String path);
    
    public abstract void onProgress(float progress);
}
