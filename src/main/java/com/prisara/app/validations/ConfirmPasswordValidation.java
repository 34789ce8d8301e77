/*
 * Checks that a confirmation value equals the text currently in the given password field, showing
 * a short toast when they differ.
 */
package com.prisara.app.validations;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

public class ConfirmPasswordValidation extends ValidationExecutor {
    private EditText passwordEdit;

    public ConfirmPasswordValidation(EditText passwordEdit) {
        this.passwordEdit = passwordEdit;
    }

    @Override
    public boolean doValidate(Context context, String object) {
        boolean success = false;
        // The field is read at validation time, not at construction, so later edits are seen;
        // equals is exact and case-sensitive, and a null object never matches.
        String passwd = passwordEdit.getText().toString();
        if (!passwd.equals(object)) {
            Toast.makeText(context, "两次输入的密码不同，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }
}
