/*
 * Sorts junk found during a file walk into four lists instead of returning items: log files,
 * temporary files, all-digit files under LOST.DIR, and empty directories. accept does the sorting
 * and always returns false, so visit never calls createItem; each entry is sized and sent to the
 * listener as soon as it is added. report wraps each list with a nonzero size in one group item
 * that has a localized name and an icon, then sends the groups once with their summed size.
 */
package sweep.scan;

import android.text.TextUtils;

import app.service.FileUtils;
import app.service.IconResolver;

import com.space.soon.rocket.R;
import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.text.StringsKt;

public final class JunkScanner extends BaseScanner {
    
    @org.jetbrains.annotations.NotNull
    public java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> logFiles = new ArrayList<>();
    @org.jetbrains.annotations.NotNull
    public java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> tempFiles = new ArrayList<>();
    @org.jetbrains.annotations.NotNull
    public java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> emptyDirs = new ArrayList<>();
    @org.jetbrains.annotations.NotNull
    public java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> uselessFiles = new ArrayList<>();
    @org.jetbrains.annotations.NotNull
    public java.lang.String[] keptDirNames;
    public final android.content.res.Resources resources;
    
    public JunkScanner(@org.jetbrains.annotations.NotNull
    android.content.Context context, @org.jetbrains.annotations.NotNull
    sweep.scan.ScanListener listener) {
        super(context, ScanCategory.CATEGORY_JUNK, listener);
        resources = context.getResources();
        // Empty directories with these names are not reported
        keptDirNames = new String[]{"Android", "backups", ".backups", "data", "Download", "download", "Pictures", "Photos",
                "Photo", ".cache", "System", "DCIM", "albums", "VPN", ".android_secure", "Documents", "media",
                ".nomedia", ".medieval_software", "Playlists", "cmp", "amber widgets"};
    }
    
    @java.lang.Override
    public boolean accept(@org.jetbrains.annotations.NotNull
    java.io.File file, boolean isFile) {
        // Junk entries are collected here directly, so no item is created through createItem
        if (isFile) {
            String absolutePath = file.getAbsolutePath();
            // The first match wins, so x.log under dalvik-cache goes only to logFiles. The .log
            // test ignores case, but the .tmp and .temp tests below do not, so a.TMP is not
            // counted.
            if (StringsKt.endsWith(absolutePath, ".log", true)) {
                addJunkItem(file, logFiles);
            } else if (absolutePath.contains("/LOST.DIR/")
                    && TextUtils.isDigitsOnly(file.getName())) {
                // Both a LOST.DIR segment in the path and an all-digit name are needed; for
                // example, /sdcard/LOST.DIR/12345 matches, but 12345.chk in the same folder does
                // not.
                addJunkItem(file, uselessFiles);
            } else if (absolutePath.endsWith(".tmp")
                    || absolutePath.endsWith(".temp")
                    || absolutePath.contains("dalvik-cache")) {
                // dalvik-cache is matched anywhere in the path, so every file below a folder with
                // that name counts as temporary.
                addJunkItem(file, tempFiles);
            }
        } else if (file.list() != null) {
            // A listing with zero children is needed, so a folder that holds only empty subfolders
            // is not itself counted; only the deepest empty folders are reported.
            String[] children = file.list();
            if (children != null && children.length == 0
                    && !Arrays.asList(keptDirNames).contains(file.getName())) {
                addJunkItem(file, emptyDirs);
            }
        }
        // Returning false keeps visit from calling createItem or adding to scannedItems, so only
        // the groups built in report reach that list.
        return false;
    }
    
    @java.lang.Override
    public void report() {
        // Only the first call gets past this check, so the groups are never added twice.
        if (!getStarted().compareAndSet(false, true)) {
            return;
        }
        long logSize = 0L;
        for (ScanItem item : logFiles) {
            logSize += item.getSize();
        }
        // A zero sum skips the group; because addJunkItem turns a zero size into 1024, even a
        // single empty directory still yields a 1024-byte group.
        if (logSize != 0L) {
            ScanItem item = new ScanItem();
            item.setName(getContext().getString(R.string.junk_log));
            item.setCategory(getCategory());
            item.setChildren(logFiles);
            item.setSize(logSize);
            item.setIcon(IconResolver.Companion.getDrawable(R.mipmap.ic_junk_log));
            getScannedItems().add(item);
        }
        long tempSize = 0L;
        for (ScanItem item : tempFiles) {
            tempSize += item.getSize();
        }
        if (tempSize != 0L) {
            ScanItem item = new ScanItem();
            item.setName(getContext().getString(R.string.junk_temp));
            item.setCategory(getCategory());
            item.setChildren(tempFiles);
            item.setSize(tempSize);
            item.setIcon(IconResolver.Companion.getDrawable(R.mipmap.ic_junk_temp));
            getScannedItems().add(item);
        }
        long emptySize = 0L;
        for (ScanItem item : emptyDirs) {
            emptySize += item.getSize();
        }
        if (emptySize != 0L) {
            ScanItem item = new ScanItem();
            item.setName(getContext().getString(R.string.junk_empty));
            item.setCategory(getCategory());
            item.setChildren(emptyDirs);
            item.setSize(emptySize);
            item.setIcon(IconResolver.Companion.getDrawable(R.mipmap.ic_junk_empty));
            getScannedItems().add(item);
        }
        long uselessSize = 0L;
        for (ScanItem item : uselessFiles) {
            uselessSize += item.getSize();
        }
        if (uselessSize != 0L) {
            ScanItem item = new ScanItem();
            item.setName(getContext().getString(R.string.junk_useless));
            item.setCategory(getCategory());
            item.setChildren(uselessFiles);
            item.setSize(uselessSize);
            item.setIcon(IconResolver.Companion.getDrawable(R.mipmap.ic_launcher));
            getScannedItems().add(item);
        }
        // scannedItems holds only the groups added above, so this total equals the sum of the four
        // lists; for example, two 1024-byte logs and one empty folder give 3072.
        ArrayList<ScanItem> items = getScannedItems();
        long itemsSize = 0L;
        for (ScanItem item : items) {
            itemsSize += item.getSize();
        }
        getListener().onCategoryComplete(getCategory(), items, itemsSize);
    }
    
    public final void addJunkItem(java.io.File file, java.util.ArrayList<com.valnevex.guard.sweep.model.ScanItem> list) {
        // Each entry is counted toward totalSize and sent to the listener at once, so the running
        // sizes already use the adjusted value.
        long size = FileUtils.INSTANCE.getSize(file);
        // Zero-sized entries are counted as 1 KB
        long itemSize = size == 0L ? 1024L : size;
        ScanItem item = new ScanItem();
        item.setPath(file.getAbsolutePath());
        item.setSize(itemSize);
        list.add(item);
        setTotalSize(getTotalSize() + item.getSize());
        getListener().onItemSize(getCategory(), item.getSize());
    }
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public com.valnevex.guard.sweep.model.ScanItem createItem(@org.jetbrains.annotations.NotNull
    java.io.File file) {
        // This is never reached through visit, because accept always returns false.
        return null;
    }
}
