package com.norsanor.coinoscope.common.error;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Turns the server's error answer, a 4xx status with {"error": "Name"}, back into the
 * site.exception class of that name.
 */
public class ServerErrors {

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
}
