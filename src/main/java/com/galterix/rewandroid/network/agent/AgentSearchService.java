package com.galterix.rewandroid.network.agent;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Agent lookup, used before an agent is chosen, so the paths have no account segment.
 */
public interface AgentSearchService {

    //--------------------------------------------------------------------------------------------
    // GET /agents/search/?query=
    @GET("agents/search/")
    Call<JSONObject> search(@Query("query") String query);

    // GET /agents/search/?country=&state=&city=
    @GET("agents/search/")
    Call<JSONObject> locationSearch(@Query("country") String country, @Query("state") String state, @Query("city") String city);

}
