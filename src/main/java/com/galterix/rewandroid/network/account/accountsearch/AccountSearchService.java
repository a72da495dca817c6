/*
 * Declares the Retrofit calls for refine-search and mortgage forms, mortgage calculation, paged
 * search, place autocomplete and saving searches. Methods marked @AsGson return Gson-side types
 * such as FormData, AutoCompleteData and JsonObject; the rest return org.json JSONObject. Single
 * methods need an RxJava call adapter. search adds the page p and an options map to the
 * page_limit=100 already fixed in its URL.
 */
package com.galterix.rewandroid.network.account.accountsearch;

import com.google.gson.JsonObject;
import com.galterix.formlibrary.model.form.FormData;
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteData;
import com.galterix.rewandroid.network.converters.annotated_type.AsGson;

import io.reactivex.Single;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AccountSearchService {

    //--------------------------------------------------------------------------------------------
    // GET /form/ and /mortgage/calculate/
    @GET("account/{account}/form/refine-search")
    @AsGson
    Single<FormData> getRefineSearchForm();

    /**
     * A null mortgageSalePrice drops the mortgage_sale_price parameter, because Retrofit omits
     * query values that are null.
     */
    @GET("account/{account}/form/mortgage-calculator/")
    @AsGson
    Single<FormData> getMortgageCalculatorForm(@Query("mortgage_sale_price") Integer mortgageSalePrice);

    /**
     * encoded = true makes Retrofit send the map's keys and values as given, so the caller must
     * percent-encode them first. autocomplete's options map works the same way.
     */
    @GET("account/{account}/mortgage/calculate/")
    @AsGson
    Call<JsonObject> submitMortgageCalculations(@QueryMap(encoded = true) Map<String, String> conditionMap);

    // POST /search/?page_limit=100
    @POST("account/{account}/search/?page_limit=100")
    Call<JSONObject> search(@Query("p") Integer page, @QueryMap Map<String, String> options, @Body String body);

    //--------------------------------------------------------------------------------------------
    // GET /places/autocomplete/
    @AsGson
    @GET("account/{account}/places/autocomplete/")
    Single<AutoCompleteData> autocomplete(@Query("input") String query, @QueryMap(encoded = true) Map<String, String> options, @Query("feed") String idxFeed);

    //--------------------------------------------------------------------------------------------
    // POST /account/search/
    @POST("account/{account}/search/")
    Call<JSONObject> saveSearch(@QueryMap Map<String, String> options, @Body AccountSearchSaveBody body);

    // POST /account/search/
    @POST("account/{account}/search/")
    Call<JSONObject> updateSearch(@QueryMap Map<String, String> options, @Body AccountSearchUpdateBody body);

    /**
     * saveSearch, updateSearch and this call all POST to the same search path. They are told apart
     * by the body's action (save or update) and, for this call, by recommended_id.
     */
    @POST("account/{account}/search/")
    Call<JSONObject> saveRecommendedSearch(@QueryMap Map<String, String> options, @Body AccountSearchSaveRecommendedBody body);

}
