/*
 * Declares the market's Retrofit endpoints: public reads that send no header, and my_listings_v1
 * calls that put the session token as the raw Authorization header value. Each method only builds
 * a Call; nothing goes out until it is enqueued, which the services do through
 * ServerErrors.enqueue.
 */
package com.norsanor.coinoscope.market.service;

import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.cloud.data.ListingList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's market endpoints; the Authorization header carries the session id.
 */
public interface MarketApi {

    @GET("listings_v1")
    Call<ListingList> getListings(@Query("freeText") String freeText, @Query("country") String country, @Query("limit") int limit);

    /**
     * The answer is a JSON object whose "count" entry PublicListingService passes on.
     */
    @GET("listing_count_v1")
    Call<Map<String, Integer>> getListingCount();

    @GET("listings_v1/{key}")
    Call<Listing> getListing(@Path("key") String key);

    @GET("my_listings_v1")
    Call<ListingList> getMyListings(@Header("Authorization") String session);

    @GET("my_listings_v1/{key}")
    Call<Listing> getMyListing(@Header("Authorization") String session, @Path("key") String key);

    @POST("my_listings_v1")
    Call<Listing> saveListing(@Header("Authorization") String session, @Body Listing listing);

    /**
     * Void because only the status matters; a 2xx answer counts as deleted.
     */
    @DELETE("my_listings_v1/{key}")
    Call<Void> deleteListing(@Header("Authorization") String session, @Path("key") String key);
}
