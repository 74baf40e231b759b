/*
 * Shared base for scanners that each collect one category during a file walk. Each visited entry
 * goes through the subclass's accept and createItem; kept items are stored in scannedItems, their
 * sizes are added to totalSize and each size is passed to the listener. finish hands off to the
 * subclass's report, which uses the shared started flag so its body runs only once.
 */
package sweep.scan;

import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base scanner that collects the items of one {@link com.valnevex.guard.sweep.model.ScanCategory}.
 */
public abstract class BaseScanner implements FileScanner {
    
    @org.jetbrains.annotations.NotNull
    public android.content.Context context;
    @org.jetbrains.annotations.NotNull
    public com.valnevex.guard.sweep.model.ScanCategory category;
    @org.jetbrains.annotations.NotNull
    public sweep.scan.ScanListener listener;
    @org.jetbrains.annotations.NotNull
    public java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> scannedItems;
    /**
     * Running sum of item sizes, added in visit or by subclasses through setTotalSize; it is never
     * reset.
     */
    public long totalSize;
    @org.jetbrains.annotations.NotNull
    public final java.util.concurrent.atomic.AtomicBoolean started;
    
    public BaseScanner(@org.jetbrains.annotations.NotNull
    android.content.Context context, @org.jetbrains.annotations.NotNull
    com.valnevex.guard.sweep.model.ScanCategory category, @org.jetbrains.annotations.NotNull
    sweep.scan.ScanListener listener) {
        super();
        this.context = context;
        this.category = category;
        this.listener = listener;
        this.scannedItems = new ArrayList<>();
        this.started = new AtomicBoolean(false);
    }
    
    @org.jetbrains.annotations.NotNull
    public final android.content.Context getContext() {
        return context;
    }
    
    @org.jetbrains.annotations.NotNull
    public final com.valnevex.guard.sweep.model.ScanCategory getCategory() {
        return category;
    }
    
    @org.jetbrains.annotations.NotNull
    public final sweep.scan.ScanListener getListener() {
        return listener;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.util.concurrent.atomic.AtomicBoolean getStarted() {
        return started;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> getScannedItems() {
        return scannedItems;
    }
    
    public final long getTotalSize() {
        return totalSize;
    }
    
    @java.lang.Override
    public void finish() {
        // finish has no guard of its own, so repeated calls rely on report to ignore all but the
        // first.
        report();
    }
    
    @java.lang.Override
    public void visit(@org.jetbrains.annotations.NotNull
    java.io.File file, boolean isFile) {
        if (accept(file, isFile)) {
            ScanItem item = createItem(file);
            // A null item, such as an unreadable archive, is dropped without touching totalSize or
            // the listener.
            if (item != null) {
                scannedItems.add(item);
                totalSize += item.getSize();
                // The listener gets each item's size as soon as it is found, before the category
                // completes.
                listener.onItemSize(category, item.getSize());
            }
        }
    }
    
    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
