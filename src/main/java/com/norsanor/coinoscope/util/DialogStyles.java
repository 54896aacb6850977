package com.norsanor.coinoscope.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.norsanor.coinoscope.R;

public class DialogStyles {

    /**
     * The content colour of a dialog that reports an error.
     */
    public static int contentStyle(Context context) {
        return ContextCompat.getColor(context, R.color.error);
    }
}
