/*
 * Scans device storage for junk by building a file walker, attaching an APK observer and a junk
 * observer that both report to the caller's listener, and running the walk. Cleaning is handed to
 * the walker created by the most recent start, so start must run before clean has any effect.
 */
package app.clean.process;

import sweep.scan.ApkScanner;
import sweep.scan.JunkScanner;
import sweep.scan.ScanListener;
import app.sweep.core.scan.walk.FileScanner;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JunkTask extends ScanTask {
    @Nullable
    public FileScanner scanner;
    @NotNull
    public Context context;

    public JunkTask(@NotNull Context context) {
        super(ScanCategory.CATEGORY_OTHER);
        this.context = context;
    }

    @Override
    public void clean(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onComplete) {
        // Without a prior start the scanner is null, so nothing is deleted and onComplete is not
        // invoked.
        FileScanner fileScanner = scanner;
        if (fileScanner != null) {
            fileScanner.cleanItems(list, onComplete);
        }
    }

    @Override
    public void start(@NotNull ScanListener listener) {
        // walks the storage volumes at most five directory levels deep
        FileScanner fileScanner = new FileScanner(context, 5);
        scanner = fileScanner;
        fileScanner.addObserver(new ApkScanner(context, listener));
        fileScanner.addObserver(new JunkScanner(context, listener));
        fileScanner.scan(listener);
    }
}
