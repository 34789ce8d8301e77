// Stand-in for the avalidations library, which no registry serves: runs the rules added to it on
// their fields' current text, in the order they were added.
package com.cndemoz.avalidations;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EditTextValidator {
	private Context context;
	private List<ValidationModel> models = new ArrayList<ValidationModel>();

	public EditTextValidator(Context context) {
		this.context = context;
	}

	public EditTextValidator add(ValidationModel model) {
		models.add(model);
		return this;
	}

	/**
	 * Ends the chain of add calls; the rules are run by validate.
	 */
	public EditTextValidator execute() {
		return this;
	}

	/**
	 * Stops at the first rule that fails (that rule shows its message) and returns false; true when
	 * all pass.
	 */
	public boolean validate() {
		for (ValidationModel model : models) {
			String text = model.getEditText().getText().toString();
			if (!model.getValidationExecutor().doValidate(context, text)) {
				return false;
			}
		}
		return true;
	}
}
