/*
 * Pairs a required string tag with an optional payload of any type, both fixed at construction.
 * The constructor throws on a null tag, and matchesTag reports whether a given tag equals this one
 * exactly, case included.
 */
package app.log;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带标签的消息。
 */
public final class TaggedMessage {
    @NotNull
    public final String tag;
    @Nullable
    public final Object payload;

    public TaggedMessage(@NotNull String tag, @Nullable Object payload) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * 检查消息标签是否匹配
     *
     * @param msgTag 消息标签
     * @return 是否匹配
     */
    public final boolean matchesTag(@NotNull String msgTag) {
        Intrinsics.checkNotNullParameter(msgTag, "msgTag");
        return Intrinsics.areEqual(tag, msgTag);
    }
}
