/*
 * A password-reset screen that stacks a directions text, an email field with an icon, a hidden
 * error line and a send button in a vertically centred frame inside the scrolling area. Tapping
 * send hides the keyboard and any old error, builds a ForgotPassword operation from the typed
 * address, and sends it only if checkInputs accepts that address. While the request runs, the
 * frame is hidden and the loading state is on. Success replaces the directions with a confirmation
 * text and hides the field and button, while failure shows the error line. The tap and each
 * validation failure are reported to Analytics.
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
import android.widget.TextView;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.BorderedEditText;
import com.peldelix.sdk.UI.components.BorderedTextView;
import com.peldelix.sdk.UI.components.RoundedButton;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.ForgotPassword;
import com.peldelix.sdk.strings.StringsResource;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class AuthenticateWithEmailForgotPassword extends ContentView {
    /**
     * This is a field so that the success callback can swap in the confirmation text.
     */
    TextView body;
    /**
     * Reused as a scratch variable: each view gets a newly created params object before it is
     * assigned, so no two views share one instance.
     */
    LinearLayout.LayoutParams linearLayoutParams;
    /**
     * checkInputs adds this to the email field when validation fails.
     */
    private Drawable error_icon;
    /**
     * This stays hidden until a validation or request failure gives it text, and every send tap
     * hides it again.
     */
    BorderedTextView email_error;
    /**
     * This is kept as a field because checkInputs must pass it again whenever it sets the field's
     * drawables with the error icon added.
     */
    private Drawable email_icon;
    /**
     * A scratch buffer for the decoded image bytes, which the second decode overwrites.
     */
    byte[] bytes;

    public AuthenticateWithEmailForgotPassword(Context context) {
        super(context);
        // Remember password title text
        setTitle(StringsResource.getInstance().get("RememberPasswordTitle"));

        //error Icon
        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYcwAAGHMBJcVjnwAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMTUvMTNY216HAAABEklEQVRIia2VwQ2CQBAAh43YgV1Qgg9DESRg/FGWP6MkFmF8WAJd0IGa4IPTIJzHLnFfhLvM7LHsbXQv8iWwB3LgBmTx8dQwIx7bYgWcgTVQAaU4+A5YABvg4jbOgV8cY+GYe3GZ9yOxSnrwZLCUC91nGYZaEoAD3ATIgHqOZAJeA5m4gqZWiQKexsdTIwBWiRYOELVta8rKPavgI4FSQmAtHfbQSKCQ+MILBxDf7omaqOE/BQZJEB4U/Ct+CpR1mGxGr8BY5KBkJFD8pqaO/xIoG810rXwE2va3Xitigb9fWCTRvchN8H5oEhO6GWqGK09yFroBbYYrJWuhm/6z4ApJJUAJHIAncLXCPZKrYx2A8gWJ6cYo8Jbn3AAAAABJRU5ErkJggg==",0);
        // The decoded bitmap is scaled to a fixed 30x30 pixels without going through scale(), so
        // its size does not change with the layout units the other views use.
        Bitmap error = BitmapFactory.decodeByteArray(bytes , 0, bytes.length);
        error_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(error, 30, 30, true));


        // Init Frame Layout to fill the space
        LinearLayout frame = new LinearLayout(getContext());
        // The frame is the single child added to the scrolling area, and the callbacks hide and
        // show it as one unit.
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        frame.setLayoutParams(frameLayoutParams);
        frame.setGravity(Gravity.CENTER_VERTICAL);
        frame.setOrientation(LinearLayout.VERTICAL);

        // TextView Top text
        body = new TextView(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        body.setText(StringsResource.getInstance().get("RememberPasswordDirections"));
        body.setTextColor(0xFF555555);
        // The 24-unit side margins, repeated on every child, line the texts, field and button up
        // in one column.
        linearLayoutParams.setMargins(scale(24), 0, scale(24), scale(8));
        body.setLayoutParams(linearLayoutParams);
        body.setGravity(Gravity.CENTER_VERTICAL);
        frame.addView(body);

        // Email EditText
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scale(42));
        linearLayoutParams.setMargins(scale(24), scale(8), scale(24), 0);
        final BorderedEditText email = new BorderedEditText(getContext());
        email.setLayoutParams(linearLayoutParams);
        email.setBorderSizes(scale(1), scale(1), scale(1), scale(1));
        email.setTextPadding(scale(12), 0, scale(12), 0);
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        email.setHint(StringsResource.getInstance().get("RememberPasswordEmailPlaceholder"));
        email.setGravity(Gravity.CENTER_VERTICAL);
        //email icon
        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAALEgAACxIB0t1+/AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMDEvMTPq2eBgAAAEv0lEQVRoge3aW6ic1RUH8N+ceBKiKBRtEKGUqvET+ySnUqkQTQNe0EVTLbVGRUtbE40NrbbeX0TqDZW0VptgEME0FiUtnY0xpqXBx0ZCawWFwYbkQbDW0FatGnMZH/Y3YTL5vjOTE+M5I/N/OuzL2v//3t/aa609p9Fut30eMTbdBI4URsKGDSNhw4aRsGHDSNiw4XMr7KjOHyml+bgNl2DetDE6dPwbG3AfWhHRhkaz2WxgMdbi6Onjd9jYhauxPiL2jcmndrvhFgVzcAdmw1hE7MYC3I3d00jscLAXv8A5EfERNDplS0qpga9iNb4xXQyngL9iKf7R8S+6hHWQUpqN6/CAmf15fiRfdqsiYldv56yJiYm5RVHs6TQURbG3KIotrVZrHU7FaZ8d14HxAi6JiI1FUezt7kgpzS2KYs8Y/p5SOrd3ZkRsx7fxPez8LNgOgP/gSnwrIrb1dqaUzsHWlNJRjWaz2Zad7ze4NSI+qJgwT/40rz2itCfH0/h5RPyrtyOlNAf3YznGMd4RBm38E0sj4i8VkxtYJF8uJx8h8lXYXnLaVNVZfm2rZZdplM0HCOvgYzyJm2tO71jciVs/JeKT4SHcExHvVvCYg4fxQzmGdaNSWAfbcP0kO3WmvFNnTZl2PbbKp7S1Zu1FsuvMr5k/qTBymrIWK2pObzaux4PKiH+Y2C1f4b+OiI8r1puLlbjGwafUjb7COtiB5RHxfFVnSukUPIqLBrBVh03lGm/UrHEhHsdXBrA1sDDybq6JiBvqBqSUrsCvcMKANsmh5CcRsXYSu49ima5qpA/GD6Uee1121lpExDM4A08NaPNpnDGZqBKP4NUBbSKXLf1OrI3NWBwR7w1quI+Dv4EbIuJPh2DvGPwe5w8wvO+nuBvPRsRVFQstkHdyVUSsqSEzF3fJZVFD3qQHcXdEfFgz5wfyhXRzRLxU0f8UlsiBeErCPsQvI+L2CuMXYD2OKZv+iGUR8VYN2QVyEbguIjbXjDlRPuHFZdP/8Z2I2Fgx9h7cpD5JrxX2Pm6KiCcqjF6O31XMeUdOyZ6sWawWKaXvyynbFyu6l5S+WzVnJY6rmFMp7G1cGRF/7jE0jh/hsT48X5SD644+46SUvoxVuLDP0B9jdVkUd89fiHU4sWf8AbdiJ1dcWCHqaDmN6icKLsArKaUbJxuUUlqOV/QXRY6Rd5U89qP8rM9Dq+S/H50Ta+PlPDbe7iFwnOzwSwcg0IuXcF1EtLrsnSanYudNwd4Tcob/vx6Ox6OJs+UnxfEx7CsbF1aIOkFOqaYiCs6V672flvZW4G+mJorsCr8ty6j9iIid+Cb+IJdgGs1mc6V8UezrHpxS+hKew9enSKIbe+TQMW7w7GEybMF3q/w4pfQIfnbQm0fZebp8inXZ80zANtl1XqvqrHrM+Zr8slp19c407MTF2NL9QsXBz2+L5GA7k1+nerFLDuqbut1pDFJKY7gcGw2XKHJdtgFLUkqzOo2zJiYmGliBNYb315cGLsW7rVZrS1EU7TE5at87vbw+NdyLk8gn9BauwMAlyQzFB7KONznw8piPW3AZvjBd7KaA/8qB+QHdv4+N/pdqyDASNmwYCRs2jIQNG0bChg2fAIlrwIOsK2tKAAAAAElFTkSuQmCC", 0);
        Bitmap emailBitmap = BitmapFactory.decodeByteArray(bytes , 0, bytes.length);
        email_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(emailBitmap, 30, 30, true));
        // Only the first drawable slot is set here; checkInputs sets the same first slot and adds
        // error_icon in the third.
        email.setCompoundDrawable(email_icon, null, null,null);
        frame.addView(email);

        // Error text for email
        email_error = new BorderedTextView(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scale(42));
        linearLayoutParams.setMargins(scale(24), 0, scale(24), 0);
        email_error.setLayoutParams(linearLayoutParams);
        // The top border size of 0 differs from the field's all-sides border, and this line sits
        // directly below the field with no top margin.
        email_error.setBorderSizes(scale(1), 0, scale(1), scale(1));
        email_error.setGravity(Gravity.CENTER_VERTICAL);
        email_error.setTextColor(0xFFD91E26);
        email_error.setVisibility(GONE);
        frame.addView(email_error);

        // Send Button
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scale(42));
        linearLayoutParams.setMargins(scale(24), scale(16), scale(24), scale(16));
        final RoundedButton button = new RoundedButton(getContext(),
                RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        button.setLayoutParams(linearLayoutParams);
        button.setText(StringsResource.getInstance().get("RememberPasswordSendButton"));
        button.setTextSize(16);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(0xFFffffff);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token of this content view is enough to close the keyboard that the
                // email field opened.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                email_error.setVisibility(GONE);

                Analytics.getInstance().track("forgot_password_send",null);

                ForgotPassword forgotPassword = new ForgotPassword();

                // The address is read when the button is tapped, so the latest edit is sent.
                forgotPassword.email = email.getText().toString();

                // The observer is attached before validation, so a rejected input simply leaves
                // the operation built but never sent.
                forgotPassword.setObserver(new OperationObserver(true) {
                    @Override
                    protected void onSuccess(OperationBase operation) {
                        setLoading(false);
                        body.setText(StringsResource.getInstance().get("RememberPasswordConfirmationDirections"));
                        email.setVisibility(INVISIBLE);
                        button.setVisibility(INVISIBLE);
                        // The frame is shown again because it was hidden while the request was in
                        // flight; the email field and the button stay invisible.
                        frame.setVisibility(VISIBLE);
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        setLoading(false);
                        // Every request failure shows the invalid-address message, whatever the
                        // cause.
                        email_error.setText(StringsResource.getInstance().get("RememberPasswordEmailInvalidErrorMessage"));
                        email_error.setVisibility(VISIBLE);
                        frame.setVisibility(VISIBLE);
                    }
                });

                //perform input checks
                if (checkInputs(email)) {
                    // Hiding the frame and turning loading on happen only on this path, and both
                    // observer callbacks undo them.
                    frame.setVisibility(INVISIBLE);
                    setLoading(true);
                    operationHandler.sendOperation(forgotPassword);
                }
            }
        });
        frame.addView(button);
        addScrollingView(frame);
    }

    private boolean checkInputs(BorderedEditText email){
        boolean passAllValidation = true;
        if(TextUtils.isEmpty(email.getText())){
            email.setCompoundDrawable(email_icon, null, error_icon,null);
            email_error.setText(StringsResource.getInstance().get("RememberPasswordEmailEmptyErrorMessage"));
            email_error.setVisibility(VISIBLE);
            try {
                Analytics.getInstance().track("login_registration_error",new JSONObject("{\"error\":\"email_empty\"}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            passAllValidation = false;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
            email.setCompoundDrawable(email_icon, null, error_icon,null);
            email_error.setText(StringsResource.getInstance().get("RememberPasswordEmailInvalidErrorMessage"));
            email_error.setVisibility(VISIBLE);
            try {
                Analytics.getInstance().track("login_registration_error",new JSONObject("{\"error\":\"email_invalid\"}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            passAllValidation = false;
        }
        return passAllValidation;
    }

}
