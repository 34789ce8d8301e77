/*
 * Checks a required text field against optional length bounds and names the field by its label in
 * the toast shown on failure. The constructors and the chaining setters only configure label and
 * bounds, and doValidate reads them afresh each time it runs.
 */
package com.prisara.app.validations;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

public class RequestValidation extends ValidationExecutor {
    
    private String label;
    /**
     * For both bounds 0, the default, disables that check; nothing keeps minLength at or below
     * maxLength.
     */
    private int minLength;
    private int maxLength;
    
    public RequestValidation(String label){
        this.label = label;
    }
    /**
     * Constructors chain, each setting one more field, so bounds not passed stay 0.
     */
    public RequestValidation(String label, int minLength){
        this(label);
        this.minLength = minLength;
    }
    public RequestValidation(String label, int minLength, int maxLength){
        this(label, minLength);
        this.maxLength = maxLength;
    }
    
    @Override
    public boolean doValidate(Context context, String object) {
        boolean success = false;
        // Rules run in the order empty, too short, too long, so only the first failure is
        // reported; with min 2 and max 4, "a" reports the minimum and "abcde" the maximum.
        if (TextUtils.isEmpty(object)) {
            Toast.makeText(context, "请输入" + label, Toast.LENGTH_SHORT).show();
        } else if(minLength > 0 && object.length() < minLength){
            Toast.makeText(context, label + "不能小于" + minLength + "位", Toast.LENGTH_SHORT).show();
        } else if(maxLength > 0 && object.length() > maxLength){
            Toast.makeText(context, label + "不能大于" + maxLength + "位", Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }
    public String getLabel() {
        return label;
    }
    public RequestValidation setLabel(String label) {
        this.label = label;
        return this;
    }
    public int getMinLength() {
        return minLength;
    }
    public RequestValidation setMinLength(int minLength) {
        this.minLength = minLength;
        return this;
    }
    public int getMaxLength() {
        return maxLength;
    }
    public RequestValidation setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

}
