/*
 * Accepts a mobile number only when it is 1 followed by exactly ten digits, showing a toast for an
 * empty value or for a mismatch.
 */
package com.prisara.app.validations;

import android.content.Context;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

import java.util.regex.Pattern;

public class MoblePhoneValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(Context context, String object) {
        boolean success = false;
        if (object == null || object.equals("")) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            // The ^ and $ anchors make find() need the whole string to match: eleven digits
            // starting with 1 pass, while ten digits, a space or a plus sign fail.
            String regex = "^1\\d{10}$";
            Pattern p = Pattern.compile(regex);
            boolean result = p.matcher(object.toString()).find();
            if (!result) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
                        .show();
            } else {
                success = true;
            }
        }
        return success;
    }
}
