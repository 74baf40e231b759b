/*
 * Receives scanner events. visit and addJunkItem send onItemSize with each found item's size, and
 * each report sends onCategoryComplete at most once, with that category's items and their summed
 * size.
 */
package sweep.scan;

public abstract interface ScanListener {
    
    public abstract void onProgress(float progress);
    
    public abstract void onPathScanned(@org.jetbrains.annotations.NotNull
    java.lang.String path);
    
    public abstract void onItemSize(@org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category, long size);
    
    public abstract void onCategoryComplete(@org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category, @org.jetbrains.annotations.NotNull
    java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> items, long size);
    
    public abstract void onCategoryStart(@org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category);
}
