/*
 * Titled wrapper that builds a CurrencySpinnerView from its own context and XML attributes and
 * installs it through setEditView.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitledCurrencySpinnerView extends TitledEditView<CurrencySpinnerView> {

    public TitledCurrencySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        setEditView(new CurrencySpinnerView(getContext(), attrs));
    }
}
