/*
 * Holds one shared, mutable list of seven feature tags, and getTags returns that same list, so a
 * change made by any caller is seen by all.
 */
package app.feature;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FeatureTags {
	@NotNull
	public static final FeatureTags INSTANCE = new FeatureTags();

	@NotNull
	public static final ArrayList<String> tags = CollectionsKt.arrayListOf("clean", "speed", "video", "wechat", "cool", "battery", "virus");

	public final @NotNull ArrayList<String> getTags() {
		return tags;
	}
}
