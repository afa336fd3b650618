/*
 * An EditText that always uses the platform base theme and lets the soft keyboard show its editor
 * action key.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        // Wrapping the context with android.R.style.Theme styles the field from the platform base
        // theme rather than the host app's theme.
        super(new ContextThemeWrapper(context, android.R.style.Theme));
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection con = super.onCreateInputConnection(outAttrs);
        // This runs after super, which fills outAttrs. Clearing IME_FLAG_NO_ENTER_ACTION lets the
        // keyboard offer its action key even when the field would otherwise suppress it.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return con;
    }
}
