/*
 * Finds Android package archive files during a file walk. accept keeps regular files whose name
 * ends in .apk in any letter case. createItem reads each archive's application info and builds an
 * item with its size, package name, path, label and icon. report then sends the collected items
 * and their summed size to the listener, and does so only once.
 */
package sweep.scan;

import android.content.pm.ApplicationInfo;

import app.service.FileUtils;
import app.service.PackageHelper;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class ApkScanner extends BaseScanner {

    @org.jetbrains.annotations.NotNull
    public final android.content.pm.PackageManager packageManager = PackageHelper.Companion.getInstance().getPackageManager();
    
    public ApkScanner(@org.jetbrains.annotations.NotNull
    android.content.Context context, @org.jetbrains.annotations.NotNull
    sweep.scan.ScanListener listener) {
        super(context, ScanCategory.CATEGORY_APK, listener);
    }
    
    @java.lang.Override
    public boolean accept(@org.jetbrains.annotations.NotNull
    java.io.File file, boolean isFile) {
        if (isFile) {
            String name = file.getName();
            // The match ignores case, so both app.apk and APP.APK pass; directories never pass,
            // because isFile is checked first.
            if (StringsKt.endsWith(name, ".apk", true)) {
                return true;
            }
        }
        return false;
    }
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public com.valnevex.guard.sweep.model.ScanItem createItem(@org.jetbrains.annotations.NotNull
    java.io.File file) {
        ApplicationInfo info = PackageHelper.Companion.getInstance().getApkInfo(file.getAbsolutePath());
        // An archive whose info cannot be read gives null, which BaseScanner.visit drops, so it
        // adds nothing to the list or to the sizes.
        if (info == null) {
            return null;
        }
        ScanItem item = new ScanItem();
        item.setSize(FileUtils.INSTANCE.getSize(file));
        item.setPackageName(PackageHelper.Companion.getInstance().getApkPackageName(file.getAbsolutePath()));
        item.setPath(file.getAbsolutePath());
        item.setCategory(getCategory());
        item.setName(info.loadLabel(packageManager).toString());
        item.setIcon(info.loadIcon(packageManager));
        return item;
    }
    
    @java.lang.Override
    public void report() {
        // The flag changes from false to true only once, so any later call sends nothing; for
        // example, items of 3 MB and 5 MB give a single call with 8 MB.
        if (getStarted().compareAndSet(false, true)) {
            ArrayList<ScanItem> items = getScannedItems();
            long itemsSize = 0L;
            for (ScanItem item : items) {
                itemsSize += item.getSize();
            }
            getListener().onCategoryComplete(getCategory(), items, itemsSize);
        }
    }
}
