/*
 * Contract for a per-category scanner: visit is called for each file or directory, accept filters
 * the entry, and createItem builds an item or returns null to skip it. finish closes the category,
 * which in BaseScanner calls report.
 */
package sweep.scan;

public abstract interface FileScanner extends app.sweep.core.scan.observer.ScanObserver {
    
    public abstract boolean accept(@org.jetbrains.annotations.NotNull
    java.io.File file, boolean isFile);
    
    @org.jetbrains.annotations.Nullable
    public abstract com.valnevex.guard.sweep.model.ScanItem createItem(@org.jetbrains.annotations.NotNull
    java.io.File file);
    
    public abstract void report();
    
    public abstract void visit(@org.jetbrains.annotations.NotNull
    java.io.File file, boolean isFile);
    
    public abstract void finish();
}
