/*
 * Titled wrapper around an EditDoneTextView that applies title, hint, text, input type and maximum
 * length from the styleable attributes. Text and hint access is delegated to the inner view.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.norsanor.coinoscope.Styleables;

public class TitledEditDoneTextView extends TitledEditView<EditDoneTextView> {

    public TitledEditDoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        EditDoneTextView editDoneTextView = new EditDoneTextView(getContext(), attrs);
        setEditView(editDoneTextView);

        // Without XML attributes the inner view is still created, but no styled values are
        // applied.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.TitledEditDoneTextView, 0, 0);
            try {
                // Attribute indices: 5 title, 2 hint, 3 text, 1 input type, 0 max length
                CharSequence title = typedArray.getString(5);
                // The title also serves as the hint; the hint attribute is read only when no title
                // is given.
                CharSequence hint = title;
                if (title != null) {
                    setTitle(title);
                } else {
                    hint = typedArray.getText(2);
                }
                setHint(hint);
                setText(typedArray.getString(3));
                // The hasValue guards keep the inner view's own input type and length limit when
                // the attribute is absent.
                if (typedArray.hasValue(1)) {
                    getEditView().setInputType(typedArray.getInt(1, 0));
                }
                if (typedArray.hasValue(0)) {
                    getEditView().setMaxLength(typedArray.getInt(0, 9999));
                }
            } finally {
                // Recycled in finally so the styled array is released on every path.
                typedArray.recycle();
            }
        }
    }

    public String getText() {
        return getEditView().getText();
    }

    public void setHint(int hint) {
        getEditView().setHint(hint);
    }

    public void setHint(CharSequence hint) {
        getEditView().setHint(hint);
    }

    public void setText(String text) {
        getEditView().setText(text);
    }
}
