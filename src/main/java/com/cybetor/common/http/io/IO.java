/*
 * Concrete API configuration: one shared instance whose base URL lives in a static field that
 * every getInstance call overwrites. Its header interceptor stamps each request with JSON content
 * headers, app and device details, time zone, language and, when one is stored, the access token.
 */
package com.cybetor.common.http.io;

import android.text.TextUtils;

import com.cybetor.common.http.converter.ConverterFactory;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.utils.CommonHawkUtils;
import com.cybetor.common.utils.PhoneSystemUtils;
import com.cybetor.common.utils.TimeZoneUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;

/**
 * Api环境配置
 */

public class IO extends BaseIO {

    private static IO ourInstance = new IO();
    /**
     * Static, so the last getInstance call decides the base URL for every Retrofit built
     * afterwards.
     */
    private static String SERVER = "http://203.0.113.10:61139/";
    private String gHostUrl = "http://api.sample-host.example/";

    /**
     * Resets SERVER to the property value, or to gHostUrl when the property is unset. This
     * discards any URL set earlier through getInstance(String).
     */
    public static IO getInstance() {

        // The system property "daycare.server.url" (e.g. "http://127.0.0.1:8080/") overrides the host.
        ourInstance.setServerHostUrl(System.getProperty("daycare.server.url", ourInstance.gHostUrl));

        return ourInstance;
    }

    /**
     * Sets the given URL without any check, so it must be a valid base URL ending in '/', or
     * Retrofit rejects it when the next service is built.
     */
    public static IO getInstance(String serverUrl) {
        ourInstance.setServerHostUrl(serverUrl);
        return ourInstance;
    }

    @Override
    public String getServerUrl() {
        return SERVER;
    }

    private void setServerHostUrl(String url) {
        SERVER = url;
    }

    @Override
    public Interceptor getHeaderInterceptor() {
        return new AddHeaderInterceptor();
    }

    @Override
    public Converter.Factory getConverterFactory() {
        return ConverterFactory.create();
    }

    /**
     * Uses addHeader, so a header the caller already set is kept alongside these rather than
     * replaced.
     */
    public class AddHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Only a display language of '中文' (case ignored) maps to 'cn'; every other display
            // name becomes 'en'.
            String curLanguage = Locale.getDefault().getDisplayLanguage();
            String language = "中文".equalsIgnoreCase(curLanguage) ? "cn" : "en";
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                    .addHeader("appver", PhoneSystemUtils.getAppVersion())
                    .addHeader("devicename", PhoneSystemUtils.getDeviceNameBrand())
                    .addHeader("devicemodel", PhoneSystemUtils.getDeviceSystemModel())
                    .addHeader("devicesystem", PhoneSystemUtils.getDeviceSystemVersion())
                    .addHeader("tz", TimeZoneUtils.getTimeZoneSeconds() + "")//单位 : seconds
                    .addHeader("language", language)
                    .addHeader("apptype", "2")
                    .addHeader("deviceid", CommonHawkUtils.getDeviceId())
                    .addHeader("Accept", "application/json");

            // The header is added only when a token is stored. BaseIO's token interceptor compares
            // this header with the stored token to decide whether to resend the request.
            if (!TextUtils.isEmpty(TokenManager.getAccessToken())) {
                builder.addHeader("accessToken", TokenManager.getAccessToken());
            }

            return chain.proceed(builder.build());
        }
    }
}
