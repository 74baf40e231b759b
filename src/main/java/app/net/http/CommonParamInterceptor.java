/*
 * Rewrites every outgoing OkHttp request so its URL carries a fixed set of app, device and
 * tracking query parameters, then passes it on down the chain. Values are read fresh on each
 * request, and the final URL is recorded in AppConfig before the call proceeds.
 */
package app.net.http;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.cloud.base.AppConfig;
import app.cloud.base.ResetConfig;
import app.device.XorBase64Codec;
import app.service.DeviceInfo;

import android.os.Build;

import com.valnevex.guard.app.HighApp;

import java.io.IOException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 为所有请求追加公共参数
 */
public final class CommonParamInterceptor implements Interceptor {
	/**
	 * Brand and model are lowercased with Locale.ROOT, so the sent values do not depend on the
	 * device locale. cst is "2" when isQdDev is true and "1" otherwise.
	 */
	@Override
	public @NotNull Response intercept(@NotNull Interceptor.Chain chain) throws IOException {

		// addQueryParameter appends, so a parameter that already has the same name on the original
		// URL ends up twice rather than being replaced.
		Request request = chain.request();

		// 在请求URL上追加公共查询参数
		HttpUrl url = request.url().newBuilder()
			.addQueryParameter("channel", HighApp.Companion.getInstance().getChannel())
			.addQueryParameter("pkg", HighApp.Companion.getInstance().getPackageName())
			.addQueryParameter("app_ver", HighApp.Companion.getInstance().getVersionName())
			.addQueryParameter("l_id", AppConfig.instance.getDeviceId())
			.addQueryParameter("an_id", XorBase64Codec.INSTANCE.getRootPath(HighApp.Companion.getContext()))
			.addQueryParameter("os_ver", Build.VERSION.RELEASE)
			.addQueryParameter("rom", DeviceInfo.getRom().getName())
			.addQueryParameter("rom_ver", DeviceInfo.getRom().getVersion())
			.addQueryParameter("brand", Build.BRAND.toLowerCase(Locale.ROOT))
			.addQueryParameter("model", Build.MODEL.toLowerCase(Locale.ROOT))
			.addQueryParameter("e_c", "1")
			.addQueryParameter("track_channel", AppConfig.instance.getAppTrackChannel())
			.addQueryParameter("track_plan", AppConfig.instance.getAppTrackPlan())
			.addQueryParameter("gdc", XorBase64Codec.INSTANCE.encode(ResetConfig.instance.getCurrentCity()))
			.addQueryParameter("t", String.valueOf(AppConfig.instance.getInstallDays()))
			.addQueryParameter("apmd", String.valueOf(AppConfig.instance.getAppLaunchMode()))
			.addQueryParameter("cst", AppConfig.instance.isQdDev() ? "2" : "1")
			.build();
		// Records the full rewritten URL, parameters included, before the request is sent.
		AppConfig.instance.setRequestHeader(url.toString());
		Request newRequest = request.newBuilder().url(url).build();

		//继续你接下来的操作
		return chain.proceed(newRequest);
	}
}
