/*
 * Helper that links an edit text to a clear button, which shows only while there is text and
 * empties the field when tapped.
 */
package com.jh.pos.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * The clear button shows while the field has text and empties it when tapped.
     */
    public static void clearButtonListener(final EditText editText, final View clearView) {
        // Visibility is set now because the watcher only fires on later edits; without this line,
        // a field that starts with text would hide its button.
        clearView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift while typing.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
    }
}
