/*
 * Compound password field that checks the entered text against three rules (at least eight
 * characters, an uppercase letter and a digit) and colours each rule's label with the theme accent
 * once it is met. A text watcher recolours the labels and forwards the current password to the
 * listener on every edit, including edits made through setPassword. An eye icon toggles between
 * masked and plain display, and the field starts masked.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.util.ThemeColors;

public class EditPasswordView extends FrameLayout {

    /**
     * Starts false, so the first updatePasswordTransformation call in initView masks the field.
     */
    private boolean passwordVisible = false;
    private EditText passwordEditText;
    private TextView minLengthTextView;
    private TextView capitalLetterTextView;
    private TextView digitTextView;
    private ImageView visibilityImageView;

    private EditPasswordChangeListener changeListener;

    private int defaultTextColor;

    public EditPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        updatePasswordTransformation();
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_edit_password, this);

        passwordEditText = findViewById(R.id.password_edittext);
        minLengthTextView = findViewById(R.id.min_length_textview);
        capitalLetterTextView = findViewById(R.id.capital_letter_textview);
        digitTextView = findViewById(R.id.digit_textview);
        visibilityImageView = findViewById(R.id.visibility_imageview);
        visibilityImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePasswordVisibility();
            }
        });

        // Captured from the inflated layout before any recolouring, so it holds the label's
        // original colour that unmet rules fall back to.
        defaultTextColor = minLengthTextView.getTextColors().getDefaultColor();

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs after the EditText holds the new text, so getPassword inside the checks
                // already sees the edit.
                updateRequirementColors();
                if (changeListener != null)
                {
                    changeListener.onPasswordChanged(getPassword());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        updateRequirementColors();
        updatePasswordTransformation();
    }

    private void updateRequirementColors() {
        int accentColor = ThemeColors.getAccentColor(getContext());
        minLengthTextView.setTextColor(hasMinLength() ? accentColor : defaultTextColor);
        capitalLetterTextView.setTextColor(hasUppercase() ? accentColor : defaultTextColor);
        digitTextView.setTextColor(hasDigit() ? accentColor : defaultTextColor);
    }

    /**
     * The masked branch also resets the input type to text-password; the visible branch swaps only
     * the transformation method and leaves the input type as it was.
     */
    private void updatePasswordTransformation() {
        if (passwordVisible) {
            visibilityImageView.setImageResource(R.drawable.outline_visibility_24);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            visibilityImageView.setImageResource(R.drawable.outline_visibility_off_24);
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Character.isUpperCase accepts any Unicode uppercase letter, not only A to Z; an empty
     * password returns false.
     */
    public boolean hasUppercase() {
        String password = getPassword();
        for (int i = 0; i < password.length(); i++) {
            if (Character.isUpperCase(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDigit() {
        String password = getPassword();
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMinLength() {
        String password = getPassword();
        // Counts UTF-16 chars with eight as the boundary: "Abcdefg1" passes, while "Abcdef1" with
        // seven fails.
        return password.length() >= 8;
    }

    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    /**
     * All three rules must hold: "Abcdefg1" is valid, while "abcdefg1" fails on the missing
     * uppercase letter.
     */
    public boolean isValid() {
        return hasMinLength() && hasUppercase() && hasDigit();
    }

    public void setEditPasswordChangeListener(EditPasswordChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setHint(int hint) {
        passwordEditText.setHint(hint);
    }

    public void setHint(String hint) {
        passwordEditText.setHint(hint);
    }

    /**
     * setText also triggers the text watcher, so the listener receives this password too.
     */
    public void setPassword(String password) {
        passwordEditText.setText(password);
        updateRequirementColors();
    }

    /**
     * Sets the state directly rather than toggling, so calling it twice with the same value leaves
     * the display unchanged.
     */
    public void setPasswordVisibility(boolean visible) {
        this.passwordVisible = visible;
        updatePasswordTransformation();
    }
}
