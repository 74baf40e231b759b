/*
 * Base for the config classes: each subclass opens one MMKV store by id at construction, in
 * multi-process mode, and reads and writes it through getKv.
 */
package app.cloud.base;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigStore {
    public final MMKV kv;

    @NotNull
    public final String storeId;

    public final MMKV getKv() {
        return this.kv;
    }

    public ConfigStore(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        this.storeId = id;
        // mode 2: multi-process
        this.kv = MMKV.mmkvWithID(id, 2);
    }

    // Default-argument form: bit 0 of mask selects the "base_config" store id
    public ConfigStore(String id, int mask, DefaultConstructorMarker marker) {
        // With mask 1 the id argument is ignored, so AppConfig's null id opens "base_config"; with
        // mask 0 the given id is used.
        this((mask & 1) != 0 ? "base_config" : id);
    }

}
