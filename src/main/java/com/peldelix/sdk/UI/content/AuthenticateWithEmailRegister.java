/*
 * Sets up a sign-up form in the constructor and then waits for the button: a click hides old error
 * rows, runs checkInputs over all four fields, and only if every check passes sends an
 * AuthenticateUserWithRegistration carrying the raw field text while the screen shows loading. The
 * field and error rows share one box, each field directly followed by its own hidden error row.
 * checkInputs and showError swap the right-hand tick or error icon on each field and reveal the
 * matching error row. The operation's observer ends the loading state, then either closes the
 * screen, shows the in-use or generic message under the email field, or raises the no-connection
 * error.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.BorderedTextView;
import com.peldelix.sdk.UI.components.RoundedButton;
import com.peldelix.sdk.UI.components.RoundedDrawable;
import com.peldelix.sdk.UI.components.RoundedEditText;
import com.peldelix.sdk.UI.components.TermsConditionsLayout;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.error.ErrorManager;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.AuthenticateUserWithRegistration;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.strings.languages.Language;
import com.peldelix.sdk.util.CompatibilityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen: username, email, password and its confirmation. Every invalid field gets its
 * own error row; a valid form registers the user, who is then logged in, and the screen closes.
 */
@SuppressLint("ViewConstructor")
public class AuthenticateWithEmailRegister extends ContentView {

    /**
     * Each field is paired with the error row of the same name; the pairing comes only from the
     * order of the addField and addError calls below.
     */
    RoundedEditText username, email, password, password2;
    BorderedTextView username_error, email_error, password_error, password2_error;
    /**
     * Built once in the constructor; each field keeps its own icon on the left, while tick_icon
     * and error_icon are swapped onto the right by checkInputs and showError.
     */
    private Drawable username_icon, email_icon, password_icon, tick_icon, error_icon;

    public AuthenticateWithEmailRegister(Context context) {
        super(context);

        setTitle(StringsResource.getInstance().get(Language.SIGNUP_TITLE));

        // Each icon comes from an embedded base64 image that icon() decodes and scales; these must
        // exist before the button can be clicked, which the constructor order guarantees.
        error_icon = icon("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYcwAAGHMBJcVjnwAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMTUvMTNY216HAAABEklEQVRIia2VwQ2CQBAAh43YgV1Qgg9DESRg/FGWP6MkFmF8WAJd0IGa4IPTIJzHLnFfhLvM7LHsbXQv8iWwB3LgBmTx8dQwIx7bYgWcgTVQAaU4+A5YABvg4jbOgV8cY+GYe3GZ9yOxSnrwZLCUC91nGYZaEoAD3ATIgHqOZAJeA5m4gqZWiQKexsdTIwBWiRYOELVta8rKPavgI4FSQmAtHfbQSKCQ+MILBxDf7omaqOE/BQZJEB4U/Ct+CpR1mGxGr8BY5KBkJFD8pqaO/xIoG810rXwE2va3Xitigb9fWCTRvchN8H5oEhO6GWqGK09yFroBbYYrJWuhm/6z4ApJJUAJHIAncLXCPZKrYx2A8gWJ6cYo8Jbn3AAAAABJRU5ErkJggg==");
        tick_icon = icon("iVBORw0KGgoAAAANSUhEUgAAABoAAAAUCAYAAACTQC2+AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMTUvMTNY216HAAABuElEQVRIia3VwYuNURzG8c9cUizGhlJYjXnNgoXCWYiYUCzFSpLNJEezm2Jly5rXQlFSrlISoihDjOksrNg4G3+AWZMRY3Gvuu6879xr3N/ufZ7fOd9zet/f8w4tLCwYdBUpjuAOduEdzgwNGlSkuAWvsLFDnhkoqEhxUxsy0u0NDFSkuB5vsLXC/jwQUJHiWrzFtgp7HocbA4AM43kN5AdO5FC+/i9QkeIaPMTuCvsXTudQPoJlg4oUV+E+DtS0TORQNv88rCxSHMUNjOEBpnIov/aArEATR2taJnMob3YKDdzFfmzAOTxrv9w6yBBu41hNy8UcyqvdYgM7u7R9mG5/rlWQ6zhZA7mSQ3m5ymjgU4W+AzNFipu7N8LZGsi1HMoLNZ4GJvCtwhvFbJHiGBQpXsJUzT63MFkHoZ0MRYrjeILVFT1zuIfzNXs0cSqH8mdPUPvEe/AUw0st6KrHOJ5DOd+r8a8IKlIMWlPeD2waR3Iov/dzokVZ1ydsFgd7zVtnLUqGHMqkNe1zNWvea92kbwhL/CaKFLfjJdZ1yB8xnkP55V8gLJF1OZQfsBdJK4Vf4NByIPAbRz2XW5JN+bsAAAAASUVORK5CYII=");
        email_icon = icon("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAALEgAACxIB0t1+/AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMDEvMTPq2eBgAAAEv0lEQVRoge3aW6ic1RUH8N+ceBKiKBRtEKGUqvET+ySnUqkQTQNe0EVTLbVGRUtbE40NrbbeX0TqDZW0VptgEME0FiUtnY0xpqXBx0ZCawWFwYbkQbDW0FatGnMZH/Y3YTL5vjOTE+M5I/N/OuzL2v//3t/aa609p9Fut30eMTbdBI4URsKGDSNhw4aRsGHDSNiw4XMr7KjOHyml+bgNl2DetDE6dPwbG3AfWhHRhkaz2WxgMdbi6Onjd9jYhauxPiL2jcmndrvhFgVzcAdmw1hE7MYC3I3d00jscLAXv8A5EfERNDplS0qpga9iNb4xXQyngL9iKf7R8S+6hHWQUpqN6/CAmf15fiRfdqsiYldv56yJiYm5RVHs6TQURbG3KIotrVZrHU7FaZ8d14HxAi6JiI1FUezt7kgpzS2KYs8Y/p5SOrd3ZkRsx7fxPez8LNgOgP/gSnwrIrb1dqaUzsHWlNJRjWaz2Zad7ze4NSI+qJgwT/40rz2itCfH0/h5RPyrtyOlNAf3YznGMd4RBm38E0sj4i8VkxtYJF8uJx8h8lXYXnLaVNVZfm2rZZdplM0HCOvgYzyJm2tO71jciVs/JeKT4SHcExHvVvCYg4fxQzmGdaNSWAfbcP0kO3WmvFNnTZl2PbbKp7S1Zu1FsuvMr5k/qTBymrIWK2pObzaux4PKiH+Y2C1f4b+OiI8r1puLlbjGwafUjb7COtiB5RHxfFVnSukUPIqLBrBVh03lGm/UrHEhHsdXBrA1sDDybq6JiBvqBqSUrsCvcMKANsmh5CcRsXYSu49ima5qpA/GD6Uee1121lpExDM4A08NaPNpnDGZqBKP4NUBbSKXLf1OrI3NWBwR7w1quI+Dv4EbIuJPh2DvGPwe5w8wvO+nuBvPRsRVFQstkHdyVUSsqSEzF3fJZVFD3qQHcXdEfFgz5wfyhXRzRLxU0f8UlsiBeErCPsQvI+L2CuMXYD2OKZv+iGUR8VYN2QVyEbguIjbXjDlRPuHFZdP/8Z2I2Fgx9h7cpD5JrxX2Pm6KiCcqjF6O31XMeUdOyZ6sWawWKaXvyynbFyu6l5S+WzVnJY6rmFMp7G1cGRF/7jE0jh/hsT48X5SD644+46SUvoxVuLDP0B9jdVkUd89fiHU4sWf8AbdiJ1dcWCHqaDmN6icKLsArKaUbJxuUUlqOV/QXRY6Rd5U89qP8rM9Dq+S/H50Ta+PlPDbe7iFwnOzwSwcg0IuXcF1EtLrsnSanYudNwd4Tcob/vx6Ox6OJs+UnxfEx7CsbF1aIOkFOqaYiCs6V672flvZW4G+mJorsCr8ty6j9iIid+Cb+IJdgGs1mc6V8UezrHpxS+hKew9enSKIbe+TQMW7w7GEybMF3q/w4pfQIfnbQm0fZebp8inXZ80zANtl1XqvqrHrM+Zr8slp19c407MTF2NL9QsXBz2+L5GA7k1+nerFLDuqbut1pDFJKY7gcGw2XKHJdtgFLUkqzOo2zJiYmGliBNYb315cGLsW7rVZrS1EU7TE5at87vbw+NdyLk8gn9BauwMAlyQzFB7KONznw8piPW3AZvjBd7KaA/8qB+QHdv4+N/pdqyDASNmwYCRs2jIQNG0bChg2fAIlrwIOsK2tKAAAAAElFTkSuQmCC");
        // Placeholders: plain squares, blue for the password fields and grey for the username.
        password_icon = icon("iVBORv7VUjvTDIMUEGuJWnIAPWGESFGTHPTBXHGm1/2uVOJBHOrKWXX22fRZQP/+yhFHPYcGhSFiExqSUeNYy3tiiE0vslCRJDOPJA6VulZtrd==");
        username_icon = icon("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGklEQVR42mOYt2zTf0oww6gBowaMGjBcDAAAbp/1HwXX4DAAAAAASUVORK5CYII=");

        // The fields sit in a box whose divider colour shows through the 1-unit gaps between them.
        LinearLayout input_boxes = new LinearLayout(getContext());
        LinearLayout.LayoutParams inputBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 24 units in from each side and 16 below whatever precedes it; the button below uses the
        // same side margins so both line up.
        inputBoxParams.setMargins(scale(24), scale(16), scale(24), 0);
        input_boxes.setLayoutParams(inputBoxParams);
        CompatibilityManager.viewSetBackground(input_boxes,
                new RoundedDrawable(0xFFCFD3D9, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));
        input_boxes.setOrientation(LinearLayout.VERTICAL);
        addScrollingView(input_boxes);

        // The first field takes ROUNDED_TOP, the middle ones ROUNDED_NONE and the last
        // ROUNDED_BOTTOM, and addField gives only the ROUNDED_BOTTOM field no bottom gap.
        username = addField(input_boxes, RoundedEditText.ROUNDED_TOP, Language.SIGNUP_USERNAME_PLACEHOLDER,
                InputType.TYPE_CLASS_TEXT, username_icon);
        // Each error row is added straight after its field and starts hidden, so it takes no space
        // until showError makes it visible under that field.
        username_error = addError(input_boxes);
        email = addField(input_boxes, RoundedEditText.ROUNDED_NONE, Language.SIGNUP_EMAIL_PLACEHOLDER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email_icon);
        email_error = addError(input_boxes);
        // Both password fields share password_icon, which is why checkInputs passes that same
        // drawable back for password2.
        password = addField(input_boxes, RoundedEditText.ROUNDED_NONE, Language.SIGNUP_PASSWORD_PLACEHOLDER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password_icon);
        password_error = addError(input_boxes);
        password2 = addField(input_boxes, RoundedEditText.ROUNDED_BOTTOM, Language.SIGNUP_PASSWORD2_PLACEHOLDER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password_icon);
        // The last child of the box, so when shown it sits below the bottom field.
        password2_error = addError(input_boxes);

        // Full width at 42 units, the same height as the fields, with margins matching the box's
        // 24-unit sides.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        buttonParams.setMargins(scale(24), scale(16), scale(24), scale(8));
        RoundedButton button = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        button.setLayoutParams(buttonParams);
        button.setText(StringsResource.getInstance().get(Language.SIGNUP));
        button.setTextSize(16);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messages from an earlier attempt are hidden first.
                username_error.setVisibility(View.GONE);
                email_error.setVisibility(View.GONE);
                password_error.setVisibility(View.GONE);
                password2_error.setVisibility(View.GONE);
                // checkInputs runs every check even after one fails, so several error rows can
                // show at once; nothing is sent unless all four pass.
                if (checkInputs()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using this view's window token before the request
                    // goes out.
                    imm.hideSoftInputFromWindow(AuthenticateWithEmailRegister.this.getWindowToken(), 0);
                    AuthenticateUserWithRegistration operation = new AuthenticateUserWithRegistration();
                    operation.setObserver(new OperationObserver(true) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                            // Loading is turned off first in both callbacks, so the form is usable
                            // again whatever the outcome.
                            setLoading(false);
                            try {
                                // A created user is logged in by the operation, whose communication is then the
                                // login reply; a 412 reply (username or email taken) is reported as success too.
                                if (((AuthenticateUserWithRegistration) operation).communication
                                        .getResponseBodyAsJSONObject().getInt("responseCode") == 412) {
                                    // The in-use message is placed under the email field even
                                    // though it covers a taken username as well, and is tracked as
                                    // "in_use".
                                    showError(email, email_icon, email_error, Language.SIGNUP_USERNAME_EMAIL_IN_USE_ERROR_MESSAGE, "in_use");
                                } else {
                                    close();
                                }
                            } catch (JSONException e) {
                                // A reply without an integer responseCode ends here after the
                                // trace: loading is already off, but the screen stays open and no
                                // message is shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                            setLoading(false);
                            // With no connectivity the shared no-internet error is raised;
                            // otherwise the generic message reuses the email error row, since
                            // there is no separate row for it.
                            if (!OperationHandler.connectivity) {
                                ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                            } else {
                                email_error.setText(StringsResource.getInstance().get(Language.SIGNUP_GENERIC_ERROR_MESSAGE));
                                email_error.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The text is copied as typed, with no trimming, after the observer is set so
                    // the callbacks can reach this screen.
                    operation.username = username.getText().toString();
                    operation.email = email.getText().toString();
                    operation.password = password.getText().toString();
                    operation.passwordRepeated = password2.getText().toString();
                    operationHandler.sendOperation(operation);
                    // Loading is switched on after the send; both callbacks switch it off again.
                    setLoading(true);
                }
            }
        });
        addScrollingView(button);

        // The weight-1 stub pushes the terms footer to the bottom when the form is shorter than the
        // screen.
        View stub = new View(getContext());
        // Its weight of 1 takes up any height left in the scrolling content, and the MATCH_PARENT
        // height is the size it falls back to before weights are applied.
        LinearLayout.LayoutParams stubParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        stubParams.weight = 1;
        stub.setLayoutParams(stubParams);
        addScrollingView(stub);

        TermsConditionsLayout terms = new TermsConditionsLayout(getContext());
        // Same 24-unit sides as the box and button, with only 4 units above and below.
        terms.setPadding(scale(24), scale(4), scale(24), scale(4));
        addScrollingView(terms);
    }

    /**
     * Decodes the base64 text with flag 0 into bitmap bytes and scales the result to 30 by 30 with
     * filtering; that size is in raw pixels, not run through scale() like the layout values, so
     * the icons keep the same pixel size on every screen density.
     */
    private Drawable icon(String base64) {
        byte[] bytes = Base64.decode(base64, 0);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bmp, 30, 30, true));
    }

    /**
     * Builds one 42-unit-high field with its hint looked up in StringsResource and the given icon
     * on the left, adds it to the box and returns it. Every field but the ROUNDED_BOTTOM one gets
     * a 1-unit bottom margin, so with the error rows hidden, e.g. between username and email, the
     * box colour shows as a 1-unit line.
     */
    private RoundedEditText addField(LinearLayout box, int type, String hint, int inputType, Drawable icon) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        params.setMargins(0, 0, 0, type == RoundedEditText.ROUNDED_BOTTOM ? 0 : scale(1));
        RoundedEditText field = new RoundedEditText(getContext(), type);
        field.setLayoutParams(params);
        // 9 units on the left beside the icon and 12 on the right, where the tick or error icon
        // appears; no vertical padding, as gravity centres the text in the 42-unit height.
        field.setPadding(scale(9), 0, scale(12), 0);
        field.setInputType(inputType);
        // Set after the input type, which switches password fields to monospace.
        field.setTypeface(Typeface.DEFAULT);
        field.setHint(StringsResource.getInstance().get(hint));
        // Only the left icon is set here; checkInputs and showError later set a right-hand icon
        // and pass this left icon again so it stays in place.
        field.setCompoundDrawable(icon, null, null, null);
        field.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(field);
        return field;
    }

    /**
     * Builds a full-width, 42-unit-high error row with red text centred vertically, adds it hidden
     * to the box and returns it; it has no margins, so once shown it sits directly under its
     * field's 1-unit gap.
     */
    private BorderedTextView addError(LinearLayout box) {
        BorderedTextView error = new BorderedTextView(getContext());
        error.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42)));
        error.setTextColor(0xFFD91E26);
        error.setGravity(Gravity.CENTER_VERTICAL);
        error.setVisibility(View.GONE);
        box.addView(error);
        return error;
    }

    /**
     * Checks every field, so all invalid ones show their message at once: username and email must
     * not be empty and the email must look like one, the password needs at least 6 characters and
     * the confirmation must match it. Valid fields get the tick icon.
     */
    private boolean checkInputs() {
        // valid only ever moves from true to false: every showError returns false, and the passing
        // branches leave it unchanged.
        boolean valid = true;
        // TextUtils.isEmpty checks length alone, so a username of only spaces counts as filled in
        // and gets the tick.
        if (TextUtils.isEmpty(username.getText())) {
            valid = showError(username, username_icon, username_error, Language.SIGNUP_USERNAME_EMPTY_ERROR_MESSAGE, "username_empty");
        } else {
            username.setCompoundDrawable(username_icon, null, tick_icon, null);
        }
        if (TextUtils.isEmpty(email.getText())) {
            valid = showError(email, email_icon, email_error, Language.SIGNUP_EMAIL_EMPTY_ERROR_MESSAGE, "email_empty");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            valid = showError(email, email_icon, email_error, Language.SIGNUP_EMAIL_INVALID_ERROR_MESSAGE, "email_invalid");
        } else {
            email.setCompoundDrawable(email_icon, null, tick_icon, null);
        }
        if (TextUtils.isEmpty(password.getText())) {
            valid = showError(password, password_icon, password_error, Language.SIGNUP_PASSWORD_EMPTY_ERROR_MESSAGE, "password_empty");
        } else if (password.getText().length() < 6) {
            valid = showError(password, password_icon, password_error, Language.SIGNUP_PASSWORD_INVALID_ERROR_MESSAGE, "password_invalid");
        } else {
            password.setCompoundDrawable(password_icon, null, tick_icon, null);
        }
        if (TextUtils.isEmpty(password2.getText())) {
            valid = showError(password2, password_icon, password2_error, Language.SIGNUP_PASSWORD2_EMPTY_ERROR_MESSAGE, "password2_empty");
        } else if (!password2.getText().toString().equals(password.getText().toString())) {
            valid = showError(password2, password_icon, password2_error, Language.SIGNUP_PASSWORD_MISMATCH_ERROR_MESSAGE, "password_mismatch");
        } else {
            password2.setCompoundDrawable(password_icon, null, tick_icon, null);
        }
        return valid;
    }

    /**
     * Marks the field with the error icon, shows the message under it and tracks the error; always
     * returns false.
     */
    private boolean showError(RoundedEditText field, Drawable icon, BorderedTextView error, String message, String name) {
        // The field's own left icon is passed back in, with error_icon placed on the right where a
        // tick may have been.
        field.setCompoundDrawable(icon, null, error_icon, null);
        error.setText(StringsResource.getInstance().get(message));
        error.setVisibility(View.VISIBLE);
        try {
            // Tracks a login_registration_error event whose "error" value is the given name, e.g.
            // "email_invalid"; a JSONException is only printed, and the method still returns
            // false.
            Analytics.getInstance().track("login_registration_error", new JSONObject().put("error", name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
