/*
 * Titled wrapper that installs an ExpirationPeriodSpinnerView, built from its own context and
 * attribute set, as the edit view.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitledExpirationPeriodSpinnerView extends TitledEditView<ExpirationPeriodSpinnerView> {

    public TitledExpirationPeriodSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        setEditView(new ExpirationPeriodSpinnerView(getContext(), attrs));
    }
}
