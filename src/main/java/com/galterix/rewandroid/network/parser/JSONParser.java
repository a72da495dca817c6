/*
 * Holds one Gson configured with lower-case-with-underscores field naming, so a JSON key such as
 * first_name fills a Java field firstName; getInstance lazily creates one shared instance on first
 * call.
 */
package com.galterix.rewandroid.network.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONParser {

    private static JSONParser instance;
    private Gson gson;

    public JSONParser(){
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = builder.create();
    }

    /**
     * The instance is created on the first call and reused afterwards; the public constructor can
     * still make separate instances.
     */
    public static JSONParser getInstance(){
        if(instance == null){
            instance = new JSONParser();
        }
        return instance;
    }

    public Gson getParser(){
        return gson;
    }

}
