/*
 * Provides two factory methods that each check the requested type. Each returns an anonymous
 * converter for String, or null for anything else.
 */
package com.garrarix.unitestep.Retorfit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts String bodies both ways, so a Call<String> gets the raw reply text, which the API
 * classes parse themselves. Other types are left to the next factory.
 */
public class ToStringConverter extends Converter.Factory {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check is on the exact type, so a Call<Object> or Call<CharSequence> falls through.
        // Null tells Retrofit to ask the next factory, which in the API classes is Jackson.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it, decoding with the
                    // reply's charset or UTF-8 when none is given.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    // String @Body arguments go out as text/plain.
                    return RequestBody.create(TEXT, value);
                }
            };
        }
        return null;
    }
}
