package app.net.http;

import OooO.o000000O;
import OooO.o000OOo;
import OooO.o0OOO0o;
import OooO.o0Oo0oo;

import app.cloud.base.AppConfig;
import app.cloud.base.ResetConfig;
import app.device.XorBase64Codec;
import app.service.DeviceInfo;

import OooO0o.OooOooO.OooOOO0.OooOOO;
import OooO0o.Oooo0.oo000o;

import android.os.Build;

import com.valnevex.guard.app.HighApp;

import java.io.IOException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 为所有请求追加公共参数
 */
public final class CommonParamInterceptor implements o0Oo0oo {
	@Override
	public @NotNull o000000O OooO00o(@NotNull o0Oo0oo.OooO00o chain) throws IOException {

		o000OOo request = chain.request();
		String tag = "intercept: ";
		String urlStr = request.OooOO0().toString();
		boolean z = oo000o.Oooo00O(urlStr, "api/cnf/v1/ad/", false, 2, null) || oo000o.Oooo00O(urlStr, "api/cnf/v1/cloud/", false, 2, null);
		OooOOO.OooOOO0(tag, z);

		// 在请求URL上追加公共查询参数
		o0OOO0o url = request.OooOO0().OooOO0O()
			.OooO0O0("channel", HighApp.Companion.getApp().getChannel())
			.OooO0O0("pkg", HighApp.Companion.getApp().getPackageName())
			.OooO0O0("app_ver", HighApp.Companion.getApp().getVersionName())
			.OooO0O0("l_id", AppConfig.INSTANCE.getDeviceId())
			.OooO0O0("an_id", XorBase64Codec.INSTANCE.getRootPath(HighApp.Companion.getContext()))
			.OooO0O0("os_ver", Build.VERSION.RELEASE)
			.OooO0O0("rom", DeviceInfo.getRom().getName())
			.OooO0O0("rom_ver", DeviceInfo.getRom().getVersion())
			.OooO0O0("brand", Build.BRAND.toLowerCase(Locale.ROOT))
			.OooO0O0("model", Build.MODEL.toLowerCase(Locale.ROOT))
			.OooO0O0("e_c", "1")
			.OooO0O0("track_channel", AppConfig.INSTANCE.getAppTrackChannel())
			.OooO0O0("track_plan", AppConfig.INSTANCE.getAppTrackPlan())
			.OooO0O0("gdc", XorBase64Codec.INSTANCE.encode(ResetConfig.INSTANCE.getCurrentCity()))
			.OooO0O0("t", String.valueOf(AppConfig.INSTANCE.getInstallDays()))
			.OooO0O0("apmd", String.valueOf(AppConfig.INSTANCE.getAppLaunchMode()))
			.OooO0O0("cst", AppConfig.INSTANCE.isQdDev() ? "2" : "1")
			.OooO0OO();
		AppConfig.INSTANCE.setRequestHeader(url.toString());
		o000OOo newRequest = request.OooO0oo().OooO(url).OooO0O0();
		OooOOO.OooOOO0("request -> ", newRequest.OooOO0().OooOo00());

		//继续你接下来的操作
		return chain.OooO00o(newRequest);
	}
}
