package com.galterix.rewandroid.network.converters.annotated_type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose response AnnotatedConverterFactory parses with Gson into the
 * declared type instead of an org.json.JSONObject.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsGson {
}
