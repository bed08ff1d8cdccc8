/*
 * Builds a single Gson instance and uses it both to read responses and to write request bodies.
 * Models that extend LitePalSupport can therefore be sent and received without LitePal's own
 * fields in the JSON. Every request body is sent as UTF-8 JSON, whatever annotations the method
 * carries.
 */
package com.cybetor.common.http.converter;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for request bodies and responses. Fields that LitePal's own classes declare
 * (bookkeeping of saved models) are left out of the JSON.
 */
public class ConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private ConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ConverterFactory create() {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // The check looks at the class that declares each field, so the app's own fields
                // in LitePal subclasses are still written. Only fields declared inside org.litepal
                // packages are skipped.
                return f.getDeclaringClass().getName().startsWith("org.litepal.");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No whole type is excluded.
                return false;
            }
        }).create();
        return new ConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per return type when Retrofit asks for the converter, then
        // reused on every call.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    // The body is closed even when parsing throws, so the connection is always
                    // released.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Uses the same Gson instance, so the LitePal exclusion applies to outgoing bodies
                // too.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}
