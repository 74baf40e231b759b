/*
 * Walks every storage volume depth-first, handing each file and each directory within the depth
 * limit to the registered observers and reporting visited paths and progress to a listener. scan
 * stores the listener and drives scanDirectory per volume, then tells observers to report, or to
 * finish when no volume paths are available, so scanDirectory depends on scan having set the
 * listener first. cleanItems deletes the selected results and removes them from the caller's list.
 * The cancelled flag is checked before each volume and each directory entry.
 */
package app.sweep.core.scan.walk;

import sweep.scan.ScanListener;
import app.sweep.core.scan.observer.ScanObserver;
import app.service.FileUtils;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileScanner {
    public ScanListener listener;
    public @NotNull Context context;
    public @NotNull ArrayList<ScanObserver> observers;
    public int maxDepth;
    public @NotNull AtomicBoolean cancelled;

    public FileScanner(@NotNull Context context, int maxDepth) {
        this.context = context;
        this.maxDepth = maxDepth;
        cancelled = new AtomicBoolean(false);
        observers = new ArrayList();
    }

    public final void addObserver(@NotNull ScanObserver observer) {
        observers.add(observer);
    }

    /**
     * depth is the level of dir, 0 for a volume root; the path is reported to the listener even
     * when it does not exist.
     */
    public final void scanDirectory(int depth, String dir) {
        listener.onPathScanned(dir);
        // With maxDepth 5, subdirectories are entered only while curDepth is below 5, so
        // directories at levels 0 to 4 are listed and directories inside level 4 are skipped
        // entirely, though plain files there are still visited.
        int curDepth = depth + 1;
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            String[] names = file.list();
            // File.list returns null when the directory cannot be read, which ends this call
            // without visiting anything.
            if (names == null) {
                return;
            }

            int index = 0;

            for(int count = names.length; index < count; ++index) {
                String name = names[index];
                if (cancelled.get()) {
                    return;
                }

                // every entry of a volume root advances the progress by an equal share
                if (depth == 0) {
                    // With 4 entries in a root, each adds 50, so a fully listed volume contributes
                    // 200 in total.
                    listener.onProgress(200.0F / names.length);
                }

                File subFile = new File(dir + File.separator + name);
                if (subFile.exists()) {
                    Iterator<ScanObserver> iterator;
                    if (!subFile.isDirectory()) {
                        iterator = observers.iterator();

                        while(iterator.hasNext()) {
                            ScanObserver observer = iterator.next();
                            observer.visit(subFile, true);
                        }
                    } else if (subFile.isDirectory() && curDepth < maxDepth && subFile.exists()) {
                        iterator = observers.iterator();

                        while(iterator.hasNext()) {
                            ScanObserver observer = iterator.next();
                            // Observers see a directory before anything inside it, because visit
                            // runs before the recursive call.
                            observer.visit(subFile, false);
                        }

                        String absolutePath = subFile.getAbsolutePath();
                        scanDirectory(curDepth, absolutePath);
                    }
                }
            }

        }
    }

    public final void cleanItems(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onComplete) {
        Iterator<ScanItem> iterator = list.iterator();

        while(iterator.hasNext()) {
            ScanItem scanItem = iterator.next();
            // Unselected items are skipped and stay in the list.
            if (!scanItem.isSelected()) {
                continue;
            }

            Iterable<ScanItem> children = scanItem.getChildren();
            if (children != null) {
                Iterator<ScanItem> childIterator = children.iterator();

                while(childIterator.hasNext()) {
                    ScanItem child = childIterator.next();
                    File childFile = new File(child.getPath());
                    FileUtils.INSTANCE.deleteRecursively(childFile);
                }
            }

            File itemFile = new File(scanItem.getPath());
            FileUtils.INSTANCE.deleteRecursively(itemFile);

            // Removing through the iterator avoids a ConcurrentModificationException; after the
            // loop the list holds only unselected items.
            iterator.remove();
        }

        // The callback runs synchronously on the calling thread after all deletions.
        if (onComplete != null) {
            onComplete.invoke();
        }

    }

    public final void scan(@NotNull ScanListener listener) {
        this.listener = listener;
        String[] volumePaths = FileUtils.INSTANCE.getVolumePaths(context);
        if (volumePaths == null) {
            Iterator<ScanObserver> iterator = observers.iterator();

            while(iterator.hasNext()) {
                ScanObserver observer = iterator.next();
                observer.finish();
            }

        } else {
            int count = volumePaths.length;

            for(int index = 0; index < count; ++index) {
                String path = volumePaths[index];
                if (!cancelled.get()) {
                    scanDirectory(0, path);
                }
            }

            // report runs after the volume loop even if a cancel stopped it early.
            Iterator<ScanObserver> iterator = observers.iterator();

            while(iterator.hasNext()) {
                ScanObserver observer = iterator.next();
                observer.report();
            }

        }
    }
}
