/*
 * Titled wrapper whose edit view is a PhoneContactOptionsView, constructed with the wrapper's
 * context and XML attributes.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitledPhoneContactOptionsView extends TitledEditView<PhoneContactOptionsView> {

    public TitledPhoneContactOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        setEditView(new PhoneContactOptionsView(getContext(), attrs));
    }
}
