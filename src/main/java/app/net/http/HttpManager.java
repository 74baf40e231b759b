package app.net.http;

import OooO.o0O0O00;

import com.ihsanbal.logging.Level;
import com.valnevex.guard.http.bean.normal.TrackBean;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HttpManager {
	public static final HttpManager INSTANCE = new HttpManager();

	public static final String adminHost = "admin.service.example";
	public static final String trackingHost = "tracking.service.example";
	public static Retrofit adminRetrofit = new Retrofit.Builder()
		.client(INSTANCE.createClient())
		.baseUrl("https://" + adminHost + "/")
		.addConverterFactory(GsonConverterFactory.create())
		.build();
	public static Retrofit trackingRetrofit = new Retrofit.Builder()
		.client(INSTANCE.createClient())
		.baseUrl("https://" + trackingHost + "/")
		.addConverterFactory(GsonConverterFactory.create())
		.build();
	public static final ApiService adminApi = adminRetrofit.create(ApiService.class);
	public static final TrackingApi trackingApi = trackingRetrofit.create(TrackingApi.class);

	/**
	 * 创建 HTTP 客户端
	 */
	public final o0O0O00 createClient() {
		// 日志拦截
		OooO0Oo.OooO0o0.OooO00o.OooO0o_2 loggingInterceptor = new OooO0Oo.OooO0o0.OooO00o.OooO0o_2.OooO00o().OooOOOO(Level.NONE).OooOO0o(4).OooOOO0("HttpManager").OooOOO("HttpManager").OooO00o();

		final o0O0O00.OooO00o builder = new o0O0O00.OooO00o();
		builder.OooO00o(new CommonParamInterceptor());
		builder.OooO00o(loggingInterceptor);
		builder.OooO0OO(10, TimeUnit.SECONDS);
		builder.Oooo00o(10, TimeUnit.SECONDS);
		builder.Oooo0(10, TimeUnit.SECONDS);
		return builder.OooO0O0();
	}

	public final void trackEvent(@NotNull TrackBean eventBean) {
	}
}
