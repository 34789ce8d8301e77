package com.prisara.app.validations;

import android.content.Context;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

import java.util.regex.Pattern;

public class EmailValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(Context context, String object) {
        boolean success = false;
        // The null test comes first so that equals is never called on null.
        if (object == null || object.equals("")) {
            Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
        } else {
            // A name, "@", and a domain with at least one dot: "a.b@shop.cn" passes, "a@shop" fails.
            String regex = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
            Pattern p = Pattern.compile(regex);
            // find with the ^ and $ anchors requires the whole string to match.
            boolean result = p.matcher(object).find();
            if (!result) {
                Toast.makeText(context, "请输入正确的邮箱", Toast.LENGTH_SHORT)
                        .show();
            } else {
                success = true;
            }
        }
        return success;
    }
}
