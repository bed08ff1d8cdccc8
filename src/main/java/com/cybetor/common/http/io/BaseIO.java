/*
 * Builds the Retrofit instances used for API calls on an OkHttp client with a shared 20 MB disk
 * cache, cache-control rewriting, subclass-supplied headers, optional token handling and full body
 * logging. Subclasses supply the base URL, the header interceptor and the converter factory, and
 * execute builds a token-aware Retrofit and creates the service proxy from it. The token
 * interceptor reads each JSON reply and acts on it in two ways. If the request carried an access
 * token that no longer matches the stored one, it resends the request with the stored token. On
 * result code 501 it calls the refresh service through a second Retrofit without the token
 * interceptor, then either stores the new tokens and replays the request, or clears stored data
 * and restarts at the welcome screen. A new client is built on every getRetrofit call, but all of
 * them share the same cache and interceptor instances.
 */
package com.cybetor.common.http.io;

import android.app.Activity;
import android.text.TextUtils;

import com.cybetor.common.SupportApplication;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.http.service.RefreshTokenService;
import com.cybetor.common.utils.CommonHawkUtils;
import com.cybetor.common.utils.NetUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Api环境配置
 */

public abstract class BaseIO {

    /**
     * Freshness window written into online responses: 60 * 10 = 600 seconds.
     */
    private static final int sMaxAge = 60 * 10;//缓存600s
    /**
     * Staleness allowed when offline: 60 * 60 * 24 * 28 = 2,419,200 seconds, that is 28 days.
     */
    private static final int sMaxStale = 60 * 60 * 24 * 28;//无网置为4周

    /**
     * 20971520 = 20 * 1024 * 1024 bytes.
     */
    private static final long MAX_CACHE_SIZE = (long) 20971520;//20M
    /**
     * Field initializers run in textual order, so this must stay above the cache field, which
     * reads it.
     */
    final File httpCacheDirectory = new File(SupportApplication.getInstance().getCacheDir(), "cache");
    /**
     * Registered as both an application and a network interceptor, so it runs twice per call: once
     * before the cache sees the request and once around the real network exchange.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // The state is read once and used for both the request and the response, so a change
            // in connectivity during the call does not mix the two branches.
            int state = NetUtils.getNetworkState(SupportApplication.getInstance());

            // With no network the request is served only from the cache, and OkHttp answers a
            // cache miss with a 504. In every other state the cache is bypassed.
            switch (state) {
                case NetUtils.NETWORK_NONE:
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    break;
                default:
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build();
                    break;
            }
            //get response
            Response response = chain.proceed(request);

            // Rewrites Cache-Control so the stored copy follows the connectivity: offline replies
            // may be served up to 28 days stale, and wifi or other replies stay fresh for 600 s.
            // Any other state throws here, after the response has already been fetched.
            switch (state) {
                case NetUtils.NETWORK_NONE:
                    response = response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + sMaxStale)
                            .build();
                    break;
                case NetUtils.NETWORK_WIFI:
                case NetUtils.NETWORK_OTHER:
                    response = response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, max-age=" + sMaxAge)
                            .build();
                    break;
                default:
                    throw new IllegalStateException("network state is Error!");
            }
            return response;
        }
    };
    /**
     * Added only when getRetrofit is called with needToken true, so the refresh call made inside
     * it never passes through it again.
     */
    private Interceptor mTokenInterceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // Requests the whole body into the buffer and reads a clone, which leaves the original
            // body unread for Retrofit's converter. The charset falls back to the platform default
            // when the content type names none.
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.defaultCharset();
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String bodyString = buffer.clone().readString(charset);

            // Only bodies that start like a JSON object are parsed as CommonResult; arrays and
            // other bodies are returned untouched.
            if (bodyString.startsWith("{")) {
                CommonResult result = new Gson().fromJson(bodyString, CommonResult.class);
                String request_url = request.url().encodedPath();

                // Locking the interceptor instance makes concurrent calls check and refresh the
                // token one at a time. A call that waited here then finds the token stored by the
                // first call and takes the retry branch instead of refreshing again.
                synchronized (this) {
                    String request_token = request.header("accessToken");

                    String token = null;
                    TokenEntity tokenInfo = TokenManager.getTokenInfo();
                    if (tokenInfo != null) {
                        token = tokenInfo.getAccessToken();
                    }
                    // A mismatch means the stored token changed after this request was built, for
                    // example by a refresh on another thread. The request is then replayed with
                    // the current token without looking at resCode.
                    if (request_token != null && token != null) {
                        if (!request_token.equals(token)) {
                            LogUtils.e("Api", "------------>request retry   request_url=" + request_url);
                            Request newRequest = request.newBuilder()
                                    .header("accessToken", TokenManager.getTokenInfo().getAccessToken())//获取最新的accessToken
                                    .build();

                            response = chain.proceed(newRequest);
                            return response;
                        }
                    }

                    // A 501 after an earlier call has already ended the session (the stored token is
                    // gone) needs no second refresh or splash.
                    if (result.getResCode() == 501 && tokenInfo != null) {
                        LogUtils.e("Api", "------------>token logger");
                        // With no refresh token stored, the session ends: stored data is cleared,
                        // the app restarts at the welcome screen, and the original request is sent
                        // once more so the chain still returns a response.
                        String refreshToken = TokenManager.getRefreshToken();//重新获取token
                        if (TextUtils.isEmpty(refreshToken)) {
                            startActivityToWelcome();
                            return chain.proceed(request);
                        }

                        // Built with needToken false, so this synchronous refresh call does not
                        // re-enter this interceptor or its lock.
                        RefreshTokenService refreshTokenService = getRetrofit(false).create(RefreshTokenService.class);
                        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(refreshToken);
                        retrofit2.Response<TokenEntity> tokenEntity = refreshTokenService.refreshToken(refreshTokenRequest).execute();
                        // If the refresh call fails at HTTP level, the original request is
                        // replayed unchanged and the stored tokens stay as they were.
                        if (!tokenEntity.isSuccessful()) {
                            return chain.proceed(request);
                        }

                        TokenEntity body = tokenEntity.body();

                        // A refresh with no body, or missing either token, ends the session, and
                        // the original 501 response is returned.
                        if (body == null || TextUtils.isEmpty(body.accessToken)
                                || TextUtils.isEmpty(body.refresh_token)) {

                            startActivityToWelcome();
                        } else {
                            LogUtils.e(body.toString());
                            //更新本地token
                            TokenManager.updateLocalToken(body);
                            // The replay carries the token just stored, and threads waiting on the
                            // lock will match it through the mismatch check above.
                            Request newRequest = request.newBuilder()
                                    .header("accessToken", TokenManager.getAccessToken())//获取最新的accessToken
                                    .build();
                            response = chain.proceed(newRequest);
                        }
                    }

                }
            }
            // This is either the original response or the replay's response from the 501 branch.
            return response;
        }
    };
    /**
     * Shared by every client this instance builds.
     */
    Cache cache = new Cache(httpCacheDirectory, MAX_CACHE_SIZE);

    /**
     * Each call builds a new client and Retrofit with the token interceptor and returns a service
     * proxy for clazz.
     */
    public <T> T execute(Class<T> clazz) {
        return getRetrofit(true).create(clazz);
    }

    /**
     * Clears stored data, closes every activity and starts the welcome activity, which is looked
     * up by class name at run time. If that class is not found, only a stack trace is printed,
     * after the activities are already closed.
     */
    private void startActivityToWelcome() {
        CommonHawkUtils.clearSPData();
        try {
            ActivityUtils.finishAllActivities();
            ActivityUtils.startActivity((Class<? extends Activity>) Class.forName("com.garretro.daycare.ui.WelcomeActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interceptor order is cache rewrite, subclass headers, token handling, then logging. The
     * token interceptor therefore sees requests that already carry the accessToken header, and the
     * logger shows every header added before it.
     */
    private Retrofit getRetrofit(boolean needToken) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // okhttp 配置
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT)).build();


        builder.cache(cache);//添加缓存


        // 配置应用拦截器
        builder.interceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        // 配置网络拦截器
        builder.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        // 添加请求header
        builder.interceptors().add(getHeaderInterceptor());

        if (needToken) {
            builder.addInterceptor(mTokenInterceptor);
        }
        // log信息
        builder.interceptors().add(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY));

        // Write, read and connect timeouts are all 60 seconds.
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Read on every build, so a base URL changed through a subclass takes effect on the next
        // execute.
        retrofitBuilder.baseUrl(getServerUrl());
        retrofitBuilder.addConverterFactory(getConverterFactory());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(client);
        return retrofitBuilder.build();

    }

    /**
     * Retrofit requires a base URL that ends with '/'.
     */
    public abstract String getServerUrl();

    public abstract Interceptor getHeaderInterceptor();

    public abstract Converter.Factory getConverterFactory();
}
