package com.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.letisgo.R;

/**
 * A Dialog whose layout is filled in by Builder. The constructors only pass the context and theme
 * through to Dialog.
 */
public class Custom extends Dialog{

	 public Custom(Context context) {
		super(context);
	}
	public Custom(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Collects texts, listeners and an optional view, then builds a new Custom on each create()
	 * call. Every setter returns the builder so calls can be chained, and a later call for the
	 * same field replaces the earlier value, whether it came from a String or a resource id.
	 */
	public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
 
        DialogInterface.OnClickListener
      positiveButtonClickListener,
      negativeButtonClickListener;
        public Builder(Context context) {
            this.context = context;
        }
         
        /**
         * Set the Dialog message from String
         * @param message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
         
        /**
         * Set the Dialog message from resource
         * @param message
         */
        public Builder setMessage(int message) {
            // The resource text is cast to String, so the resource must be plain text without
            // styling spans. The same holds for the other int overloads.
            this.message = (String) context.getText(message);
            return this;
        }
         
        /**
         * Set the Dialog title from resource
         * @param title
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
         
        /**
         * Set the Dialog title from String
         * @param title
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveButton(int positiveButtonText,DialogInterface.OnClickListener listener) {
            // A null listener still shows the button with this text, but clicking it does nothing.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }
         
        /**
         * Set the positive button text and it's listener
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveButton(String positiveButtonText,DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
         
        /**
         * Set the negative button resource and it's listener
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(int negativeButtonText,DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
         
        /**
         * Set the negative button text and it's listener
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
         
        /**
         * Create the custom dialog
         */
        public Custom create() {
            // Builds the dialog from mydialog2. A button is shown only when its text was set, and
            // it is hidden with GONE otherwise. contentView takes the place of the message text
            // when message is null, else of the title text when title is null. The dialog is
            // declared final so the click listeners below can refer to it.
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Custom dialog = new Custom(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.mydialog2, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.my_dialog_ok2)).setText(positiveButtonText);
                // The click only forwards the dialog and BUTTON_POSITIVE to the listener. Nothing
                // here dismisses the dialog, so the listener has to call dismiss() itself.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.my_dialog_ok2))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.my_dialog_ok2).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.my_dialog_cancel2)).setText(negativeButtonText);
                // Same rule as the confirm button: BUTTON_NEGATIVE is forwarded and the dialog
                // stays open unless the listener closes it.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.my_dialog_cancel2))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.my_dialog_cancel2).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.my_dialog_message2)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                place(layout, R.id.my_dialog_message2);
            }
            // set the title
            if (title != null) {
                ((TextView) layout.findViewById(R.id.my_dialog_title2)).setText(title);
            } else if (contentView != null && message != null) {
                // if no title set, and the body holds the message
                // add the contentView to the title area
                place(layout, R.id.my_dialog_title2);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /** Puts contentView where the text view id stands in layout. */
        private void place(View layout, int id) {
            View text = layout.findViewById(id);
            ViewGroup parent = (ViewGroup) text.getParent();
            int index = parent.indexOfChild(text);
            parent.removeView(text);
            parent.addView(contentView, index, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
