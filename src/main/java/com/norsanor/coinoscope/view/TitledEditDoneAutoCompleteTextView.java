/*
 * Titled wrapper around an EditDoneAutoCompleteTextView that reads title, hint, text, input type
 * and maximum length from the TitledEditDoneTextView styleable. Text and hint calls are forwarded
 * to the inner view.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.norsanor.coinoscope.Styleables;

public class TitledEditDoneAutoCompleteTextView extends TitledEditView<EditDoneAutoCompleteTextView> {

    public TitledEditDoneAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditView(attrs);
    }

    private void initEditView(AttributeSet attrs) {
        EditDoneAutoCompleteTextView editDoneAutoCompleteTextView = new EditDoneAutoCompleteTextView(getContext(), attrs);
        setEditView(editDoneAutoCompleteTextView);

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.TitledEditDoneTextView, 0, 0);
            try {
                // Attribute indices: 5 title, 2 hint, 3 text, 1 input type, 0 max length
                CharSequence title = typedArray.getString(5);
                // With a title set, the hint repeats the title; the hint attribute is read only
                // when there is no title, and getText keeps any styling it carries.
                CharSequence hint = title;
                if (title != null) {
                    setTitle(title);
                } else {
                    hint = typedArray.getText(2);
                }
                setHint(hint);
                setText(typedArray.getString(3));
                // Input type and maximum length are applied only when present in XML, so otherwise
                // the inner view keeps its own defaults and the 9999 fallback is never used.
                if (typedArray.hasValue(1)) {
                    getEditView().setInputType(typedArray.getInt(1, 0));
                }
                if (typedArray.hasValue(0)) {
                    getEditView().setMaxLength(typedArray.getInt(0, 9999));
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if a setter throws.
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
