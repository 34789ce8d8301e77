// Stand-in for the avalidations library, which no registry serves: one rule for a field's text.
// doValidate shows its own message when the text fails and returns whether it passed.
package com.cndemoz.avalidations;

import android.content.Context;

public abstract class ValidationExecutor {

	public abstract boolean doValidate(Context context, String text);
}
