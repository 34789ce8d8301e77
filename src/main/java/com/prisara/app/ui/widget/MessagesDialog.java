/*
 * Builds a themed message dialog from an inflated layout. Callers set a title, two messages, an
 * image and up to three buttons on the Builder, then call create(), which inflates the layout,
 * hides each view whose value was not set, and wires button clicks to the stored listeners. The
 * Builder only stores values until create() runs, so setters may be called in any order, and a
 * setter called twice keeps the last value. Each int setter resolves its string resource through
 * the Builder's Context at the moment it is called.
 */
package com.prisara.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;

/**
 * Instances come from Builder.create() with the R.style.Dialog theme; both constructors only pass
 * their arguments on to Dialog.
 */
public class MessagesDialog extends Dialog {

    public MessagesDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessagesDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Used both to resolve resource ids in the int setters and, in create(), to get the
         * inflater and construct the dialog, so it must still be usable when create() runs.
         */
        private Context context;
        private String message_center;
        private String message_left;
        private String title;
        /**
         * Drawable resource id; the default 0, left when setImage is never called, makes create()
         * hide the image view.
         */
        private int image;
        /**
         * A null text for any of the three buttons makes create() hide that button.
         */
        private String positiveButtonText;
        private String negativeButtonText;
        private String confirmButton;
        private View contentView;

        /**
         * Listeners may be null; a button with text but a null listener is shown with no click
         * handler, so tapping it does nothing.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        DialogInterface.OnClickListener confirmButtonClickListener;

        /**
         * Each setter returns this so calls chain, e.g. new
         * Builder(ctx).setTitle(...).setPositiveButton(...).create().
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage_center(String message) {
            this.message_center = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage_center(int message) {
            this.message_center = (String) context.getText(message);
            return this;
        }

        public Builder setMessage_left(String message) {
            this.message_left = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage_left(int message) {
            this.message_left = (String) context.getText(message);
            return this;
        }

        public Builder setImage(int v) {
            this.image = v;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Store a custom content view; create() does not add it to the Dialog.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the confirm button resource and listener
         */
        public Builder setConfirmButton(
                int confirmButtonText,
                DialogInterface.OnClickListener listener) {
            // The confirm button has its own text and listener, independent of the positive and
            // negative buttons, so create() can show all three at once.
            this.confirmButton = (String) context.getText(confirmButtonText);
            this.confirmButtonClickListener = listener;
            return this;
        }

        /**
         * Set the confirm button text and listener
         */
        public Builder setConfirmButton(String confirmButtonText,
                DialogInterface.OnClickListener listener) {
            this.confirmButton = confirmButtonText;
            this.confirmButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(
                int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(
                int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public MessagesDialog create() {
            // Every lookup below goes through layout, so each id used must exist in
            // message_dialog_normal_layout, or the findViewById result is null and the following
            // cast or call fails.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessagesDialog dialog = new MessagesDialog(context,
                    R.style.Dialog);
            // Inflated with a null parent, so the layout's own root params are not applied; the
            // params given to addContentView set full width and content height instead.
            View layout = inflater.inflate(R.layout.message_dialog_normal_layout,
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            // Resource ids are positive, so any value set through setImage shows the image as the
            // view's background, while 0 hides it.
            if (image > 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(image);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView message_centerTextView = (TextView) layout.findViewById(R.id.message_center);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title);
            // A title that is null, empty or the literal text "null" counts as unset; for example
            // setTitle(String.valueOf(obj)) with a null obj stores "null" and the title view stays
            // hidden.
            if (title == null || title.equals("") || title.equals("null")) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }
            /**
             * set the message
             */
            if (message_center == null || message_center.equals("")
                    || message_center.equals("null")) {
                // Margins are in pixels and set before hiding; a GONE view takes no space, so they
                // only take effect if the view is made visible again later.
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(15, 15, 15, 15);
                message_centerTextView.setLayoutParams(tvParams);
                message_centerTextView.setVisibility(View.GONE);
            } else {
                message_centerTextView.setVisibility(View.VISIBLE);
                message_centerTextView.setText(message_center);
            }
            // Follows the same null, empty and "null" rule as the centre message, and both
            // messages may be shown together.
            TextView message_leftTextView = (TextView) layout.findViewById(R.id.message_left);
            if (message_left == null || message_left.equals("")
                    || message_left.equals("null")) {
                message_leftTextView.setVisibility(View.GONE);
            } else {
                message_leftTextView.setVisibility(View.VISIBLE);
                message_leftTextView.setText(message_left);
            }
            /**
             * positive button
             */
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // The handler only forwards the click with the dialog and BUTTON_POSITIVE; it does
                // not dismiss, so the listener must call dismiss() itself if the dialog should
                // close.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // dialog is final so the anonymous handler can capture it, and
                                    // the listener receives this same created instance.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no positive button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            /**
             * negative button
             */
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // Same rule as the positive button: the listener receives BUTTON_NEGATIVE and must
                // close the dialog itself.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no negative button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            /**
             * confirm button
             */
            if (confirmButton != null) {
                ((Button) layout.findViewById(R.id.confirmButton))
                        .setText(confirmButton);
                if (confirmButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.confirmButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm button also reports BUTTON_POSITIVE, so one
                                    // listener shared with the positive button cannot tell the two
                                    // apart by its which argument.
                                    confirmButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirmButton).setVisibility(View.GONE);
            }
            // set the content view
            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }

    }
}
