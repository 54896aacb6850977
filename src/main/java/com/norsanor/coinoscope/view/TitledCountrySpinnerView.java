/*
 * Titled wrapper whose edit view is a CountrySpinnerView built from the same context and XML
 * attributes as the wrapper itself.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitledCountrySpinnerView extends TitledEditView<CountrySpinnerView> {
    public TitledCountrySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        setEditView(new CountrySpinnerView(getContext(), attrs));
    }
}
