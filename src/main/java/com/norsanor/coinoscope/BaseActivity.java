package com.norsanor.coinoscope;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common screen behaviour. No analytics SDK is in this app: events go to the Android log.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "Coinoscope";

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    public void logEventWithParam(String event, String name, String value) {
        Bundle params = new Bundle();
        params.putString(name, value);
        logEventWithParams(event, params);
    }

    public void logEventWithParams(String event, Bundle params) {
        Log.i(TAG, event + " " + params);
    }

    /**
     * Hides the soft keyboard when it is shown for the field, else shows it there.
     */
    public void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (!imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showError(String message, boolean longDuration) {
        Toast.makeText(this, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    protected void finishSetup() {
        logEvent("open_" + getClass().getSimpleName());
    }

    protected void handleResume() {
        logEvent("resume_" + getClass().getSimpleName());
    }
}
