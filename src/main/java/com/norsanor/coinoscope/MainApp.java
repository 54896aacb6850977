/*
 * Holds the app-wide objects; each is made lazily on its first request and then reused while the
 * process lives. The getters are synchronized on the application object, so two threads asking at
 * once still get one instance. The single Retrofit is shared by both account clients and the cloud
 * services, so all of them reach the same server and call back on the main thread. Screens reach
 * this object through get.
 */
package com.norsanor.coinoscope;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norsanor.coinoscope.account.client.AccountClient;
import com.norsanor.coinoscope.account.client.AuthClient;
import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.market.service.CloudServices;
import com.norsanor.coinoscope.storage.QueryResultStore;
import com.norsanor.coinoscope.storage.ResultFileStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.AdNetwork;

/**
 * The application object: creates once and hands out the stores and clients the screens use.
 * The server's base URL is the system property "coinoscope.server", by default the app's server.
 */
public class MainApp extends Application {

    /**
     * Made eagerly with the application object, unlike the other fields, so getAdNetwork needs no
     * lock.
     */
    private final AdNetwork adNetwork = new AdNetwork();
    /**
     * Built on the first getRetrofit call. The base URL is read only then, so changing the system
     * property later has no effect.
     */
    private Retrofit retrofit;
    private AccountStore accountStore;
    private AuthClient authClient;
    private AccountClient accountClient;
    private CloudServices cloudServices;
    private QueryResultStore queryResultStore;
    private ResultFileStore resultFileStore;

    /**
     * Any Context works because the application context is taken. The cast succeeds only when the
     * app's Application class is MainApp.
     */
    public static MainApp get(Context context) {
        return (MainApp) context.getApplicationContext();
    }

    /**
     * Calls back on the main thread, where the screens' callbacks touch their views.
     */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit runs each callback through this executor. Posting to the main looper lets
            // callbacks touch views directly.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("coinoscope.server", "https://coinoscope.com/coinoscopesrv/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    public synchronized AccountStore getAccountStore() {
        if (accountStore == null) {
            accountStore = new AccountStore(this);
        }
        return accountStore;
    }

    public synchronized AuthClient getAuthClient() {
        if (authClient == null) {
            authClient = new AuthClient(getRetrofit());
        }
        return authClient;
    }

    public synchronized AccountClient getAccountService() {
        if (accountClient == null) {
            accountClient = new AccountClient(getRetrofit());
        }
        return accountClient;
    }

    public synchronized CloudServices getCloudServices() {
        // Calls other synchronized getters while holding the same lock. Java monitors are
        // reentrant, so this nesting does not block.
        if (cloudServices == null) {
            cloudServices = new CloudServices(getRetrofit(), getAccountStore(), this);
        }
        return cloudServices;
    }

    public synchronized QueryResultStore getQueryResultStore() {
        if (queryResultStore == null) {
            queryResultStore = new QueryResultStore(this);
        }
        return queryResultStore;
    }

    public synchronized ResultFileStore getResultFileStore() {
        if (resultFileStore == null) {
            resultFileStore = new ResultFileStore(this);
        }
        return resultFileStore;
    }

    public AdNetwork getAdNetwork() {
        return adNetwork;
    }

    public void loadAd(String unit) {
        adNetwork.load(unit);
    }

    public void showAd(String unit) {
        adNetwork.show(unit);
    }
}
