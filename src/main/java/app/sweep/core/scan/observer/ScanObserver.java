package app.sweep.core.scan.observer;

import java.io.File;

/**
 * What the storage walker hands each file and folder to; the scanners of sweep.scan implement it.
 */
public interface ScanObserver {

    void visit(File file, boolean isFile);

    void finish();

    void report();
}
