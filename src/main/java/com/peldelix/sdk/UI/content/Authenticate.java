package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.components.BorderedTextView;
import com.peldelix.sdk.UI.components.FacebookButton;
import com.peldelix.sdk.UI.components.FloatingWebView;
import com.peldelix.sdk.UI.components.Or;
import com.peldelix.sdk.UI.components.RoundedButton;
import com.peldelix.sdk.UI.components.RoundedDrawable;
import com.peldelix.sdk.UI.components.RoundedEditText;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.error.ErrorManager;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.CompatibilityManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class Authenticate extends ContentView {

    RoundedEditText email, password;
    BorderedTextView email_error, password_error;
    TextView terms;
    Analytics analytics;
    SpannableStringBuilder termsSpan;
    byte bytes[];
    private Drawable email_icon, password_icon, tick_icon, error_icon;
    /**
     * Static, so the flag outlives this screen and is visible through isInputVisible() to code
     * that holds no instance.
     */
    static boolean isInputBoxVisible = false;

    public Authenticate(Context context, String title) {
        super(context);

        setTitle(StringsResource.getInstance().get("LogInTitle"));

        this.analytics = Analytics.getInstance();

        // The icons are PNG data embedded as Base64 and decoded at construction. Each one is
        // scaled to exactly 30x30 raw pixels, not through scale(), so its on-screen size varies
        // with density. The bytes field is overwritten by each later decode.
        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYcwAAGHMBJcVjnwAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMTUvMTNY216HAAABEklEQVRIia2VwQ2CQBAAh43YgV1Qgg9DESRg/FGWP6MkFmF8WAJd0IGa4IPTIJzHLnFfhLvM7LHsbXQv8iWwB3LgBmTx8dQwIx7bYgWcgTVQAaU4+A5YABvg4jbOgV8cY+GYe3GZ9yOxSnrwZLCUC91nGYZaEoAD3ATIgHqOZAJeA5m4gqZWiQKexsdTIwBWiRYOELVta8rKPavgI4FSQmAtHfbQSKCQ+MILBxDf7omaqOE/BQZJEB4U/Ct+CpR1mGxGr8BY5KBkJFD8pqaO/xIoG810rXwE2va3Xitigb9fWCTRvchN8H5oEhO6GWqGK09yFroBbYYrJWuhm/6z4ApJJUAJHIAncLXCPZKrYx2A8gWJ6cYo8Jbn3AAAAABJRU5ErkJggg==", 0);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        error_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, 30, 30, true));

        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABoAAAAUCAYAAACTQC2+AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMTUvMTNY216HAAABuElEQVRIia3VwYuNURzG8c9cUizGhlJYjXnNgoXCWYiYUCzFSpLNJEezm2Jly5rXQlFSrlISoihDjOksrNg4G3+AWZMRY3Gvuu6879xr3N/ufZ7fOd9zet/f8w4tLCwYdBUpjuAOduEdzgwNGlSkuAWvsLFDnhkoqEhxUxsy0u0NDFSkuB5vsLXC/jwQUJHiWrzFtgp7HocbA4AM43kN5AdO5FC+/i9QkeIaPMTuCvsXTudQPoJlg4oUV+E+DtS0TORQNv88rCxSHMUNjOEBpnIov/aArEATR2taJnMob3YKDdzFfmzAOTxrv9w6yBBu41hNy8UcyqvdYgM7u7R9mG5/rlWQ6zhZA7mSQ3m5ymjgU4W+AzNFipu7N8LZGsi1HMoLNZ4GJvCtwhvFbJHiGBQpXsJUzT63MFkHoZ0MRYrjeILVFT1zuIfzNXs0cSqH8mdPUPvEe/AUw0st6KrHOJ5DOd+r8a8IKlIMWlPeD2waR3Iov/dzokVZ1ydsFgd7zVtnLUqGHMqkNe1zNWvea92kbwhL/CaKFLfjJdZ1yB8xnkP55V8gLJF1OZQfsBdJK4Vf4NByIPAbRz2XW5JN+bsAAAAASUVORK5CYII=", 0);
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        tick_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, 30, 30, true));

        LinearLayout.LayoutParams FBParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        FBParams.setMargins(scale(24), scale(16), scale(24), 0);

        FacebookButton fbButton = new FacebookButton(getContext());
        fbButton.setLayoutParams(FBParams);
        fbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next(new AuthenticateWithFacebook(getContext()));
            }
        });

        addScrollingView(fbButton);

        LinearLayout.LayoutParams orParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orParams.setMargins(scale(24), scale(8), scale(24), scale(8));
        Or or = new Or(getContext());
        or.setText(StringsResource.getInstance().get("OR"));
        or.setLayoutParams(orParams);
        addScrollingView(or);

        final LinearLayout input_boxes = new LinearLayout(getContext());
        LinearLayout.LayoutParams inputBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputBoxParams.setMargins(scale(24), 0, scale(24), 0);
        input_boxes.setLayoutParams(inputBoxParams);
        CompatibilityManager.viewSetBackground(input_boxes,
                new RoundedDrawable(0xFFCFD3D9, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));
        input_boxes.setOrientation(LinearLayout.VERTICAL);
        addScrollingView(input_boxes);

        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));

        email = new RoundedEditText(getContext(), 0);

        // The 1-unit bottom margin leaves a gap through which the input_boxes background shows,
        // acting as a divider line under the email field.
        emailParams.setMargins(0, 0, 0, scale(1));
        email.setLayoutParams(emailParams);
        email.setPadding(scale(9), 0, scale(12), scale(1));
        // The class and variation constants occupy separate bits, so adding them gives the same
        // value as OR-ing them.
        email.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint(StringsResource.getInstance().get("LoginEmailPlaceholder"));

        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAATUlEQVR42u3PQREAAAQAMP1DeAqgIDWc22MBFlk9H4WYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiY2EUL/x2wpJQCzr4AAAAASUVORK5CYII=", 0);
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        email_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, 30, 30, true));
        email.setCompoundDrawable(email_icon, null, null, null);
        email.setGravity(Gravity.CENTER_VERTICAL);

        input_boxes.addView(email);

        email_error = new BorderedTextView(getContext());

        LinearLayout.LayoutParams emailErrorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        // The negative top margin pulls the error row up by the same 1 unit, so it sits flush
        // against the email field instead of below the divider.
        emailErrorParams.setMargins(0, -scale(1), 0, 0);

        email_error.setLayoutParams(emailErrorParams);

        email_error.setTextColor(0xFFFA5A59);
        email_error.setGravity(Gravity.LEFT);
        email_error.setVisibility(View.GONE);

        input_boxes.addView(email_error);

        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));

        password = new RoundedEditText(getContext(), 1);

        password.setLayoutParams(passwordParams);
        password.setPadding(scale(9), 0, scale(12), 0);
        password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The typeface is set after the password input type, because Android's password variation
        // switches the field to monospace. Putting this call first would let the input type undo
        // it.
        password.setTypeface( Typeface.DEFAULT);
        password.setHint(StringsResource.getInstance().get("LoginPasswordPlaceholder"));

        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAATElEQVR42u3PQREAAAQAMMV9JdCXGs7tsQCLrJ6PQkxMTExMTExMTExMTExMTExMTExMTExMTExMTExMTExMTExMTExMTExMTEzsogUlhHZM4mI8HAAAAABJRU5ErkJggg==", 0);
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        password_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, 30, 30, true));
        password.setCompoundDrawable(password_icon, null, null, null);
        password.setGravity(Gravity.CENTER_VERTICAL);

        // Ellipsizing at the start keeps the most recently typed end of a long value visible.
        password.setEllipsize(TextUtils.TruncateAt.START);

        input_boxes.addView(password);

        password_error = new BorderedTextView(getContext(), RoundedDrawable.ROUND_TYPE.ROUNDED);
        // This error row reuses passwordParams, the same object as the password field, so both
        // share a 42-unit height and any later change to one applies to both.
        password_error.setLayoutParams(passwordParams);
        password_error.setTextColor(0xFFD91E26);
        password_error.setGravity(Gravity.CENTER_VERTICAL);
        // This placeholder text is always replaced by checkInputs before the row is made visible.
        password_error.setText("The passwords don't match. Please try again.");
        password_error.setVisibility(View.GONE);

        input_boxes.addView(password_error);

        // A 16-unit tinted strip closes the bottom of the rounded input box, below the last field.
        View empty = new View(getContext());
        ViewGroup.LayoutParams empty_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scale(16));
        empty.setLayoutParams(empty_params);
        empty.setBackgroundColor(0xFFEAEDF1);

        input_boxes.addView(empty);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        buttonParams.setMargins(scale(24), 0, scale(24), scale(8));
        RoundedButton button = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        button.setLayoutParams(buttonParams);
        button.setText(StringsResource.getInstance().get("Login"));
        button.setTextSize(16);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both error rows are hidden on every press, so a message from an earlier attempt
                // never stays next to new input.
                email_error.setVisibility(View.GONE);
                password_error.setVisibility(View.GONE);
                if (input_boxes.getVisibility() == View.GONE) {}
                // The form is validated and submitted only when the input box is already visible.
                if (input_boxes.getVisibility() == View.VISIBLE) {
                    if (checkInputs(email, password)) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is dismissed before the request goes out, so it does not
                        // cover the loading state or the error dialogs.
                        imm.hideSoftInputFromWindow(Authenticate.this.getWindowToken(), 0);
                        AuthenticateUserWithUsernameOrEmail operation = new AuthenticateUserWithUsernameOrEmail();
                        operation.setObserver(new OperationObserver(true) {
                            @Override
                            protected void onSuccess(OperationBase operation) {
                                // Loading is cleared before any branch, so the spinner stops on
                                // every outcome, including the JSON parse failure below.
                                setLoading(false);
                                try {
                                    // Success is decided by the "responseCode" field in the JSON
                                    // body, not by the transport result. A body code other than
                                    // 200 is treated as wrong credentials. A body without that
                                    // field throws JSONException, which is only logged, so the
                                    // screen stays open with loading already cleared.
                                    if (((AuthenticateUserWithUsernameOrEmail) operation).communication
                                            .getResponseBodyAsJSONObject().getInt("responseCode") == 200) {
                                        close();
                                    } else {
                                        showAccountError();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onFailure(OperationBase operation) {
                                setLoading(false);
                                // The connectivity flag picks between the no-internet message and
                                // the generic error, so a dropped connection is reported
                                // differently from a server-side failure.
                                if (!OperationHandler.connectivity) {
                                    ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                                } else {
                                    ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                                }
                            }
                        });
                        // The credentials are read at press time, after the observer is attached.
                        // Loading is switched on only once the operation has been handed to the
                        // handler.
                        operation.usernameOrEmail = email.getText().toString();
                        operation.password = password.getText().toString();
                        operationHandler.sendOperation(operation);
                        setLoading(true);
                    }
                }
                // The box is shown and the static flag set after the check above. A press while
                // the box is gone therefore only reveals the form; the next press submits it.
                input_boxes.setVisibility(View.VISIBLE);
                isInputBoxVisible = true;
            }
        });

        addScrollingView(button);

        TextView forgot = new TextView(getContext());
        forgot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        forgot.setText(StringsResource.getInstance().get("LoginForgotPassword"));
        forgot.setTextColor(0xFF555555);
        forgot.setPadding(scale(24), 0, scale(24), scale(16));
        forgot.setGravity(Gravity.LEFT);
        forgot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().track("open_forgot_password", null);
                next(new AuthenticateWithEmailForgotPassword(getContext()));
            }
        });

        addScrollingView(forgot);

        TextView new_user = new TextView(getContext());
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
        margins.setMargins(scale(24), 0, scale(24), scale(8));
        new_user.setText(StringsResource.getInstance().get("Sign up with email"));
        new_user.setTextColor(0xFF0F9FB1);
        new_user.setTextSize(16);
        new_user.setLayoutParams(margins);
        new_user.setGravity(Gravity.CENTER);

        addScrollingView(new_user);

        new_user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().track("open_register_page", null);
                next(new AuthenticateWithEmailRegister(getContext()));
            }
        });

        View stub = new View(getContext());
        LinearLayout.LayoutParams stubParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The weight-1 stub absorbs leftover vertical space, pushing the terms footer toward the
        // bottom when the content is shorter than the screen.
        stubParams.weight = 1;
        stub.setLayoutParams(stubParams);
        addScrollingView(stub);

        // bold the last 19 characters of the terms text
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        termsSpan = new SpannableStringBuilder(StringsResource.getInstance().get("LoginTC"));
        // LoginTC must be at least 19 characters long, or the start index goes negative and
        // setSpan throws. For a 60-character string the bold span covers indices 41 to 60.
        termsSpan.setSpan(bss,
                StringsResource.getInstance().get("LoginTC").length() - 19,
                termsSpan.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        terms = new TextView(getContext());
        RelativeLayout.LayoutParams termsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        termsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        terms.setLayoutParams(termsParams);
        terms.setText(termsSpan);
        terms.setTextColor(0xFF555555);
        terms.setBackgroundColor(0xFFFFFFFF);
        terms.setPadding(scale(24), scale(4), scale(24), scale(4));
        terms.setGravity(Gravity.CENTER);
        terms.setTextSize(12);

        addScrollingView(terms);

        // Opens the terms page in a floating web view on the global Layer, then records the click
        // twice: as an "external_link" event and as an increment of the per-user counter of the
        // same name.
        terms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingScreen floating = new FloatingScreen(getContext());
                floating.addContentView(new FloatingWebView(getContext(),
                        StringsResource.getInstance().get("TermsTitle"),
                        "http://www.sdkvendor.example/terms-conditions"));
                Layer.getInstance().addFloatingScreen(floating);
                // The JSONException from put is only logged. The event is still tracked, possibly
                // without the domain property.
                JSONObject link_properties = new JSONObject();
                try {
                    link_properties.put("domain", "http://www.sdkvendor.example/terms-conditions/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.getInstance().track("external_link", link_properties);
                Analytics.getInstance().getPeople().increment("external_link", 1.0);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty email, then empty password,
     * then password length. Only one error row is shown at a time. The email is only tested for
     * being non-empty, with no format check. Its tick icon appears as soon as it has text, even if
     * the password then fails. A 5-character password such as "abc12" fails the length rule; 6 or
     * more passes. Returns true only when all three checks pass.
     */
    private boolean checkInputs(RoundedEditText email, RoundedEditText password) {
        boolean success = false;
        if (TextUtils.isEmpty(email.getText())) {
            email.setCompoundDrawable(email_icon, null, error_icon, null);
            email_error.setText(StringsResource.getInstance().get("LoginEmailEmptyMessage"));
            email_error.setVisibility(View.VISIBLE);
        } else {
            email.setCompoundDrawable(email_icon, null, tick_icon, null);
            if (TextUtils.isEmpty(password.getText())) {
                password.setCompoundDrawable(password_icon, null, error_icon, null);
                password_error.setText(StringsResource.getInstance().get("LoginPasswordEmptyErrorMessage"));
                password_error.setVisibility(View.VISIBLE);
            } else {
                // The minimum of 6 characters matches the message used on the sign-up screen.
                if (password.getText().length() < 6) {
                    password.setCompoundDrawable(password_icon, null, error_icon, null);
                    password_error.setText(StringsResource.getInstance().get("SignUpPasswordInvalidErrorMessage"));
                    password_error.setVisibility(View.VISIBLE);
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Called when the server rejects the credentials. Both fields get the error icon, but the
     * single message goes in the email error row, because the response does not say which field
     * was wrong.
     */
    private void showAccountError() {
        email.setCompoundDrawable(email_icon, null, error_icon, null);
        password.setCompoundDrawable(password_icon, null, error_icon, null);
        email_error.setText(StringsResource.getInstance().get("We don't have an account with that username/password."));
        email_error.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the static flag, so the value is shared by every instance. This class sets it to
     * true on the first login-button press and never resets it.
     */
    public static boolean isInputVisible() {
        return isInputBoxVisible;
    }
}
