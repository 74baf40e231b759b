/*
 * Declares the interface that HttpManager turns into trackingApi through Retrofit.
 */
package app.net.http;

public interface TrackingApi {
}
