/*
 * Builds two Retrofit instances, one per host, each with its own OkHttpClient from createClient,
 * and exposes API proxies created from them. Everything is set up in static initialisers, so the
 * first use of the class builds both clients.
 */
package app.net.http;

import com.ihsanbal.logging.LoggingInterceptor;

import com.ihsanbal.logging.Level;
import com.valnevex.guard.http.bean.normal.TrackBean;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HttpManager {
	/**
	 * Must stay declared before adminRetrofit and trackingRetrofit, because their initialisers
	 * call INSTANCE.createClient() and static fields are set in declaration order.
	 */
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
	public final OkHttpClient createClient() {
		// 日志拦截
		LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder().setLevel(Level.NONE).log(Platform.INFO).request("HttpManager").response("HttpManager").build();

		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Added before the logger, so the logging interceptor sees the URL already carrying the
		// common parameters.
		builder.addInterceptor(new CommonParamInterceptor());
		builder.addInterceptor(loggingInterceptor);
		// Connect, read and write each time out after 10 seconds.
		builder.connectTimeout(10, TimeUnit.SECONDS);
		builder.readTimeout(10, TimeUnit.SECONDS);
		builder.writeTimeout(10, TimeUnit.SECONDS);
		return builder.build();
	}

	public final void trackEvent(@NotNull TrackBean eventBean) {
	}
}
