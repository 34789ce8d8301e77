/*
 * Validates an optional postal code: an empty value passes, and a non-empty one must be six digits
 * with a non-zero first digit.
 */
package com.prisara.app.validations;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

import java.util.regex.Pattern;

public class ZipCodeValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String object) {
		boolean success = false;
		if (!TextUtils.isEmpty(object)) {
			// "100000" passes, while "012345" and "10000" fail and show a toast.
			String regex = "^[1-9]{1}\\d{5,5}$";
			Pattern p = Pattern.compile(regex);
			boolean result = p.matcher(object.toString()).find();
			if (!result) {
				Toast.makeText(context, "请输入正确的邮编", Toast.LENGTH_SHORT)
						.show();
				return success;
			}
		}
		success = true;
		return success;
	}

}
