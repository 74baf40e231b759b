/*
 * Binds each VideoItemBean to a row of the video clean list. The row shows the name, the size
 * formatted by SizeFormatter, an icon loaded through Glide with rounded corners, and a checked or
 * unchecked mark taken from the item's checked flag.
 */
package video.clean.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.service.SizeFormatter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.space.soon.rocket.R;
import com.valnevex.guard.app.HighApp;
import com.valnevex.guard.svideo.base.VideoItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class VideoCleanAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
    public VideoCleanAdapter(@NotNull List<VideoItemBean> data) {
        // Every row inflates item_video_clean_list, and the list passed in becomes the adapter's
        // data.
        super(R.layout.item_video_clean_list, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull VideoItemBean item) {
        // getViewOrNull lets a layout that lacks one of these views skip that field instead of
        // failing.
        TextView name = holder.getViewOrNull(R.id.tv_app_name);
        if (name != null) {
            name.setText(item.getName());
        }
        
        TextView tvSize = holder.getViewOrNull(R.id.tv_app_size);
        if (tvSize != null) {
            tvSize.setText(SizeFormatter.INSTANCE.formatSize(item.getSize()));
        }
        
        ImageView imageView = holder.getViewOrNull(R.id.iv_app_icon);
        if (imageView != null) {
            // The load is tied to the application context rather than to the row, and
            // RoundedCorners(6) rounds the icon with a 6 pixel radius.
            Glide.with(HighApp.Companion.getContext()).load(item.getIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                    .into(imageView);
        }
        // Both branches set the image, so a recycled row never keeps the previous item's check
        // mark.
        if(item.isChecked()){
            ImageView ivcheck = holder.getViewOrNull(R.id.iv_check_item);
            if (ivcheck != null) {
                ivcheck.setImageResource(R.mipmap.ic_checked);
            }
        }else{
            ImageView ivcheck = holder.getViewOrNull(R.id.iv_check_item);
            if (ivcheck != null) {
                ivcheck.setImageResource(R.mipmap.ic_unchecked);
            }
        }

    }
}
