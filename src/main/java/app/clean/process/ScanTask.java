/*
 * Abstract base for one category of scan that holds the state a scan shares with its callers: the
 * cancel and started flags, the items found, their total size and the listener. Subclasses supply
 * clean and may extend start, whose base version calls reset before storing the listener.
 */
package app.clean.process;

import sweep.scan.ScanListener;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ScanTask {
   @NotNull
   public final AtomicBoolean cancelled;
   @NotNull
   public ScanCategory category;
   @Nullable
   public ScanListener listener;
   @NotNull
   public ArrayList<ScanItem> scannedItems;
   public long totalSize;
   @NotNull
   public AtomicBoolean started;

   /**
    * Both flags start false, the item list starts empty and totalSize starts at zero.
    */
   public ScanTask(@NotNull ScanCategory category) {
      this.category = category;
      this.started = new AtomicBoolean(false);
      this.scannedItems = new ArrayList();
      this.cancelled = new AtomicBoolean(false);
   }

   // default-argument bridge: bit 2 of the mask leaves the completion callback out
   public static void startClean$default(ScanTask task, ArrayList list, Function0 onComplete, int mask, Object handler) {
      // A non-null handler marks a super call, which this bridge rejects. Otherwise mask 2 makes
      // the task clean with no callback, and mask 0 passes the given callback on.
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startClean");
      } else {
         if ((mask & 2) != 0) {
            onComplete = null;
         }

         task.clean(list, onComplete);
      }
   }

   public abstract void clean(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onComplete);

   @NotNull
   public final ScanCategory getCategory() {
      return this.category;
   }

   @NotNull
   public final AtomicBoolean getCancelled() {
      return this.cancelled;
   }

   @Nullable
   public final ScanListener getListener() {
      return this.listener;
   }

   @NotNull
   public final ArrayList<ScanItem> getScannedItems() {
      return this.scannedItems;
   }

   public final long getTotalSize() {
      return this.totalSize;
   }

   @NotNull
   public final AtomicBoolean getStarted() {
      return this.started;
   }

   public final void setTotalSize(long totalSize) {
      this.totalSize = totalSize;
   }

   public void start(@NotNull ScanListener listener) {
      // reset runs first so subclass state is cleared before the new listener is recorded; the
      // base reset does nothing.
      this.reset();
      this.listener = listener;
   }

   public void reset() {
   }
}
