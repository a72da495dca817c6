package com.galterix.rewandroid.network.agent;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Agents of the account the app is branded for, offered while registering.
 */
public interface BrandedAgentSearchService {

    //--------------------------------------------------------------------------------------------
    // GET /agents/
    @GET("account/{account}/agents/")
    Call<JSONObject> getAgents();

}
