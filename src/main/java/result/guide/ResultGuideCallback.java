/*
 * Declares the view side of the result screen: a result card with three texts, and a guide card
 * that can be hidden or can show an icon, texts and a launch Intent.
 */
package result.guide;

import app.base.mvp.PresenterView;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultGuideCallback extends PresenterView {

    void showResultCard(@NotNull String title, @NotNull String content, @NotNull String desc);

    void showGuideCard(
            boolean visible,
            int icon,
            @NotNull String title,
            @NotNull String desc,
            @NotNull String button,
            @Nullable Intent target,
            boolean needsPermission
    );
}
