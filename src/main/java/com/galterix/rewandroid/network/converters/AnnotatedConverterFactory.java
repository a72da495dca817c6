package com.galterix.rewandroid.network.converters;

import com.google.gson.Gson;
import com.galterix.rewandroid.network.converters.annotated_type.AsGson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Responses of methods annotated with @AsGson are parsed by Gson into the declared type. Every
 * other response becomes an org.json.JSONObject, or null for Void. Request bodies: a String is
 * sent as is as plain text, any other object as JSON written by Gson with its field names
 * unchanged (the body classes already use the server's snake_case keys).
 */
public class AnnotatedConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=UTF-8");

    private final GsonConverterFactory gsonConverterFactory;

    public AnnotatedConverterFactory(Gson gson) {
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof AsGson) {
                return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
            }
        }

        if (type == JSONObject.class) {
            return JSONObjectConverter.INSTANCE;
        }

        if (type == Void.class) {
            return VoidConverter.INSTANCE;
        }

        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }

        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * Unparsable text fails the call with an IOException.
     */
    static final class JSONObjectConverter implements Converter<ResponseBody, JSONObject> {
        static final JSONObjectConverter INSTANCE = new JSONObjectConverter();

        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            try {
                return new JSONObject(value.string());
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                value.close();
            }
        }
    }

    static final class VoidConverter implements Converter<ResponseBody, Void> {
        static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Void convert(ResponseBody value) {
            value.close();
            return null;
        }
    }

    static final class StringConverter implements Converter<String, RequestBody> {
        static final StringConverter INSTANCE = new StringConverter();

        @Override
        public RequestBody convert(String value) {
            return RequestBody.create(MEDIA_TYPE_TEXT, value);
        }
    }
}
