/*
 * Requires a non-empty password of at least six characters, showing a toast that names the rule
 * that failed.
 */
package com.prisara.app.validations;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;
import com.prisara.app.R;

public class PasswordValidation extends ValidationExecutor {

    @Override
    public boolean doValidate(Context context, String object) {
        boolean success = false;
        if (TextUtils.isEmpty(object)) {
            Toast.makeText(context,
                    context.getString(R.string.e_password_hint),
                    Toast.LENGTH_SHORT).show();
        } else if (object.length() < 6) {
            Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }

}
