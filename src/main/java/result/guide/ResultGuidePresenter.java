/*
 * Drives the result screen shown after a feature finishes. reportResult reads the finished
 * feature's type, value and desc extras, marks that feature used in ResetConfig with a timestamp,
 * shows a matching result card and logs a page view. showResultGuide picks the first tag from
 * FeatureTags that ResetConfig has not marked used and asks the callback to show a guide card that
 * launches that feature. Both methods read or write the same ResetConfig flags, so a type reported
 * through reportResult is no longer offered by a showResultGuide call made after it.
 */
package result.guide;

import app.base.mvp.BasePresenter;
import app.cloud.base.ResetConfig;
import app.feature.FeatureTags;
import com.booster.main.analytics.UmengEventTracker;
import app.service.SizeFormatter;

import android.content.Intent;

import com.space.soon.rocket.R;
import com.valnevex.guard.main.function.PhoneBatteryActivity;
import com.valnevex.guard.main.function.PhoneIcerActivity;
import com.valnevex.guard.main.function.PhoneSpeedActivity;
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity;
import com.valnevex.guard.main.function.clean.PhoneJunkActivity;
import com.valnevex.guard.result.ResultActivity;
import com.valnevex.guard.svideo.ui.VideoCleanActivity;
import com.valnevex.guard.wx.ui.WxCleanActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ResultGuidePresenter extends BasePresenter<ResultGuideCallback> {

    /**
     * The view that receives every card call; the same object is also handed to BasePresenter.
     */
    @NotNull
    public final ResultGuideCallback callback;

    public ResultGuidePresenter(@NotNull ResultGuideCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public final void showResultGuide(@NotNull ResultActivity activity, @NotNull Intent mIntent) {
          // Collect the features that have not been used yet; the first one is suggested
          ArrayList<String> unusedTags = new ArrayList<>();

          // The order of getTags sets the priority. For example, with tags wechat, battery and
          // cool where only wechat is used, unusedTags becomes battery and cool, and battery is
          // suggested.
          for(String featureTag : FeatureTags.INSTANCE.getTags()) {
             if (!ResetConfig.instance.isUsed(featureTag)) {
                unusedTags.add(featureTag);
             }
          }

          // When every feature is used, the card is hidden by passing visible false with empty
          // texts and no target.
          if (unusedTags.isEmpty()) {
             callback.showGuideCard(false, 0, "", "", "", null, false);
             return;
          }

          // Only the first unused tag matters. A tag with no case here falls to default and makes
          // no callback, so the card keeps whatever state it had.
          switch (unusedTags.get(0)) {
             case "wechat": {
                // Each branch sets the page_source extra to result on its launch Intent. The last
                // argument is true for wechat, clean and video, and false for the other four.
                Intent wxIntent = new Intent(activity, WxCleanActivity.class);
                wxIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_wx, "微信专清", "一键解决微信垃圾问题", "立即清理", wxIntent, true);
                break;
             }
             case "battery": {
                Intent batteryIntent = new Intent(activity, PhoneBatteryActivity.class);
                batteryIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_battery, "电池优化", "优化电池状态一键省电", "立即优化", batteryIntent, false);
                break;
             }
             case "cool": {
                Intent coolIntent = new Intent(activity, PhoneIcerActivity.class);
                coolIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_cool, "手机降温", "缓解手机发热问题", "立即降温", coolIntent, false);
                break;
             }
             case "clean": {
                Intent cleanIntent = new Intent(activity, PhoneJunkActivity.class);
                cleanIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_clean, "垃圾清理", "查看手机可清理垃圾", "立即清理", cleanIntent, true);
                break;
             }
             case "speed": {
                Intent speedIntent = new Intent(activity, PhoneSpeedActivity.class);
                speedIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_speed, "手机加速", "一键优化手机速度", "立即加速", speedIntent, false);
                break;
             }
             case "video": {
                Intent videoIntent = new Intent(activity, VideoCleanActivity.class);
                videoIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_video, "视频专清", "查看清理短视频占用内存", "立即清理", videoIntent, true);
                break;
             }
             case "virus": {
                Intent virusIntent = new Intent(activity, ScanVirusActivity.class);
                virusIntent.putExtra("page_source", "result");
                callback.showGuideCard(true, R.mipmap.ic_result_guide_virus, "手机杀毒", "当前可能存在病毒风险", "立即杀毒", virusIntent, false);
                break;
             }
             default:
                break;
          }
    }

    /**
     * Reads the extras type, value and desc. value is -1 when absent and desc is empty when
     * absent; without a type extra nothing is recorded or shown.
     */
    public final void reportResult(@NotNull Intent mIntent) {
      long value = mIntent.getLongExtra("value", -1L);
      String desc = mIntent.getStringExtra("desc");
      if (desc == null) {
         desc = "";
      }
      String type = mIntent.getStringExtra("type");
      if (type != null) {
         // Marking the type used removes it from the candidates of later showResultGuide calls.
         ResetConfig.instance.setUsed(type, true);
      }

      type = mIntent.getStringExtra("type");
      if (type != null) {
         // Stores the completion time per feature in epoch milliseconds.
         ResetConfig.instance.setResetTime(type, System.currentTimeMillis());
      }

      type = mIntent.getStringExtra("type");
      if (type != null) {
         switch (type) {
            case "wechat": {
               // wechat formats value with SizeFormatter without checking for 0, so the headline
               // is always a size followed by the cleaned suffix.
               String size = SizeFormatter.INSTANCE.formatSize(value);
               callback.showResultCard("微信清理", size + "已清理", "定期清理手机更流畅");
               // Each known type logs a page view named after the type plus a _result suffix, for
               // example wechat_result, with the type as the second argument.
               UmengEventTracker.INSTANCE.trackPageView("wechat_result", "wechat");
               break;
            }
            case "battery":
               // Zero shows the already-good message and any other value shows desc. A missing
               // value reads as -1, not 0, so it takes the else branch here and in cool, clean and
               // speed.
               if (value == 0L) {
                  callback.showResultCard("电池优化", "省电保护中", "手机已处于最佳状态");
               } else {
                  callback.showResultCard("电池优化", "电池状态已优化", desc);
               }

               UmengEventTracker.INSTANCE.trackPageView("battery_result", "battery");
               break;
            case "cool":
               if (value == 0L) {
                  callback.showResultCard("手机降温", "当前手机状态良好", "请继续保持");
               } else {
                  callback.showResultCard("手机降温", "降温已完成", desc);
               }

               UmengEventTracker.INSTANCE.trackPageView("cool_result", "cool");
               break;
            case "clean":
               // For example, value 0 shows the clean-phone text, while value 2048 shows the
               // SizeFormatter output for 2048 followed by the cleaned suffix.
               if (value == 0L) {
                  callback.showResultCard("垃圾清理", "手机很干净", "快去体验更多功能");
               } else {
                  String size = SizeFormatter.INSTANCE.formatSize(value);
                  callback.showResultCard("垃圾清理", size + "已清理", "每天清理2次，释放手机空间");
               }

               UmengEventTracker.INSTANCE.trackPageView("clean_result", "clean");
               break;
            case "speed":
               if (value == 0L) {
                  callback.showResultCard("手机加速", "手机速度已达最优", "快去体验更多功能");
               } else {
                  callback.showResultCard("手机加速", "内存已优化", "手机快如飞");
               }

               UmengEventTracker.INSTANCE.trackPageView("speed_result", "speed");
               break;
            case "video":
               // video and virus ignore value and desc and always show fixed text.
               callback.showResultCard("短视频清理", "视频垃圾已清理", "视频垃圾也会占用手机内存");
               UmengEventTracker.INSTANCE.trackPageView("video_result", "video");
               break;
            case "virus":
               callback.showResultCard("病毒查杀", "手机保护中", "手机已处于安全状态");
               UmengEventTracker.INSTANCE.trackPageView("virus_result", "virus");
               break;
            // An unknown type is still marked used and timestamped above, but it gets no card and
            // no page view.
            default:
               break;
         }
      }

    }
}
