package com.norsanor.coinoscope.market.service;

import android.content.Context;

import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.market.account.CredentialsStore;
import com.norsanor.coinoscope.market.callback.ListingCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The market's services, all on the app's one Retrofit.
 */
public class CloudServices {

    private final CredentialsStore credentialsStore;
    private final PublicListingService publicListingService;
    private final MyListingService myListingService;

    public CloudServices(Retrofit retrofit, AccountStore accountStore, Context context) {
        MarketApi api = retrofit.create(MarketApi.class);
        credentialsStore = new CredentialsStore(accountStore, context);
        publicListingService = new PublicListingService(api);
        myListingService = new MyListingService(api);
    }

    public CredentialsStore getCredentialsStore() {
        return credentialsStore;
    }

    public PublicListingService getPublicListingService() {
        return publicListingService;
    }

    public MyListingService getMyListingService() {
        return myListingService;
    }

    /**
     * Hands a listing answer to a ListingCallback.
     */
    static Reply<Listing> listingReply(final ListingCallback callback) {
        return new Reply<Listing>() {
            @Override
            void onBody(Listing body) {
                callback.onListingGet(body);
            }

            @Override
            void onError(Exception exception) {
                callback.onListingGetError(exception);
            }
        };
    }

    /**
     * A Retrofit callback that splits answers into the body of a 2xx answer and an error: the
     * server's error for any other status, the failure as it is when no answer came.
     */
    abstract static class Reply<T> implements Callback<T> {

        abstract void onBody(T body);

        abstract void onError(Exception exception);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                onBody(response.body());
            } else {
                onError(ServerErrors.fromResponse(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            onError(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
