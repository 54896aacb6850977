package com.norsanor.coinoscope.common.error;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the server's error answer, a 4xx status with {"error": "Name"}, back into the
 * site.exception class of that name.
 */
public class ServerErrors {

    public interface Success<T> {
        void onSuccess(T body);
    }

    public interface Failure {
        void onFailure(Exception exception);
    }

    private static final String EXCEPTION_PACKAGE = "com.norsanor.coinoscope.site.exception.";

    public static Exception fromResponse(Response<?> response) {
        String name = null;
        try (ResponseBody body = response.errorBody()) {
            if (body != null) {
                name = new JSONObject(body.string()).optString("error", null);
            }
        } catch (IOException | JSONException e) {
            // An unreadable body leaves only the status to report.
        }
        if (name != null) {
            try {
                Object exception = Class.forName(EXCEPTION_PACKAGE + name + "Exception").getConstructor().newInstance();
                if (exception instanceof Exception) {
                    return (Exception) exception;
                }
            } catch (ReflectiveOperationException e) {
                // Not one of the site's errors.
            }
        }
        return new Exception("HTTP " + response.code() + (name != null ? " " + name : ""));
    }

    /**
     * A 2xx answer goes to success with its body; an error answer goes to failure as the matching
     * site exception, a failed connection as it is.
     */
    public static <T> void enqueue(Call<T> call, final Success<T> success, final Failure failure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    success.onSuccess(response.body());
                } else {
                    failure.onFailure(fromResponse(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                failure.onFailure(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }
}
