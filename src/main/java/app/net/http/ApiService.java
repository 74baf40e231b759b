/*
 * Declares the interface that HttpManager turns into adminApi through Retrofit.
 */
package app.net.http;

public interface ApiService {
}
