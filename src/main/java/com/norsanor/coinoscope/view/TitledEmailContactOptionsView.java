/*
 * Titled wrapper whose edit view is an EmailContactOptionsView, created from the wrapper's context
 * and the same XML attributes.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitledEmailContactOptionsView extends TitledEditView<EmailContactOptionsView> {

    public TitledEmailContactOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        setEditView(new EmailContactOptionsView(getContext(), attrs));
    }
}
