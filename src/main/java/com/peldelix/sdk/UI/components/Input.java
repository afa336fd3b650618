/*
 * Builds a single-row composer: a weighted text field that grows to three lines, beside a
 * fixed-size post button. A text watcher keeps the button enabled only while the field holds text.
 * A tap on the button and the keyboard's send action both go through one click handler, which may
 * hide the soft keyboard and then passes the text to the OnSubmitListener given at construction.
 * Callers can keep the keyboard up with setKeepKeyBoardOpen, reach the field through getEditText,
 * and empty it with clear.
 */
package com.peldelix.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.strings.StringsResource;

/**
 * Has no XML-inflation constructor, so it can only be built in code; that is why the lint check is
 * suppressed.
 */
@SuppressLint("ViewConstructor")
public class Input extends LinearLayout {

    private boolean enabled = true;
    private CustomEditText editText;
    private RoundedButton postButton;
    /**
     * When false (the default), each post click hides the soft keyboard before submitting.
     */
    private boolean keepKeyBoardOpen = false;

    public Input(Context context, String hint, final OnSubmitListener onSubmitListener) {
        super(context);

        Utilities.Scaler scaler = new Utilities.Scaler(context);

        LinearLayout.LayoutParams linearLayoutParams;

        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(scaler.scale(4), scaler.scale(4), scaler.scale(4), scaler.scale(4));

        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setDrawingCacheBackgroundColor(Colors.ELEMENT_POST_BG_COLOR);
        this.setDrawingCacheEnabled(true);
        this.setPadding(scaler.scale(4), scaler.scale(4), scaler.scale(4), scaler.scale(4));
        this.setBackgroundColor(Colors.ELEMENT_POST_BG_COLOR);

        // Zero width with weight 1 gives the field all the horizontal space left after the button
        // and its left margin.
        linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        editText = new RoundedEditText(getContext(), 3);
        editText.setLayoutParams(linearLayoutParams);
        editText.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setMaxLines(3);
        editText.setEllipsize(TextUtils.TruncateAt.START);
        editText.setHint(hint);
        this.addView(editText);

        linearLayoutParams = new LinearLayout.LayoutParams(scaler.scale(96), scaler.scale(36));
        linearLayoutParams.leftMargin = scaler.scale(4);
        // Bottom gravity keeps the button level with the last line as the field grows toward its
        // three-line limit.
        linearLayoutParams.gravity = Gravity.BOTTOM;
        postButton = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_POST);
        postButton.setLayoutParams(linearLayoutParams);
        postButton.setText(StringsResource.getInstance().get("SocialBarPostButton"));
        postButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        postButton.setTextColor(0xffbababa);
        postButton.setTypeface(Typeface.DEFAULT_BOLD);
        postButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard using this view's window token, unless
                // setKeepKeyBoardOpen(true) was called.
                if (!keepKeyBoardOpen) ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Input.this.getWindowToken(), 0);
                // The keyboard send action also reaches this handler through performClick, so this
                // enabled check is what stops empty text being submitted on either path. The
                // listener gets this Input and the field's full text.
                if (postButton.isEnabled()) onSubmitListener.onSubmit(Input.this, editText.getText().toString());
            }
        });
        // Starts disabled and grey because the field starts empty; the watcher below changes that.
        postButton.setEnabled(false);
        this.addView(postButton);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before == 0 means the edit replaced no existing characters. For example, typing
                // 'a' into an empty field gives before 0 and count 1, which enables the button.
                // Deleting the last character gives before 1 and leaves the button as it is.
                if(before == 0) {
                    postButton.setTextColor(Colors.BTN_POST_ACTIVE_FONT_COLOR);
                    postButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit, so it decides the final state.
                // Example: setText("") on an already empty field reports before 0 and briefly
                // enables the button, and this check then disables it again.
                if(TextUtils.isEmpty(s)) {
                    postButton.setTextColor(0xffbababa);
                    postButton.setEnabled(false);
                }
            }
        });

        // Shows a send key on the soft keyboard; the listener below turns it into a post-button
        // click.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    postButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public interface OnSubmitListener {
        public void onSubmit(Input input, String message);
    }

    public void setKeepKeyBoardOpen(boolean keepKeyBoardOpen) {
        this.keepKeyBoardOpen = keepKeyBoardOpen;
    }

    /**
     * The emptied text triggers the watcher, which greys out and disables the post button.
     */
    public void clear() {
        editText.setText("");
    }
}
