package app.feature;

import OooO0o.OooOoO0.OooOo00;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FeatureTags {
	@NotNull
	public static final FeatureTags INSTANCE = new FeatureTags();

	@NotNull
	public static final ArrayList<String> tags = OooOo00.OooO0OO("clean", "speed", "video", "wechat", "cool", "battery", "virus");

	public final @NotNull ArrayList<String> getTags() {
		return tags;
	}
}
