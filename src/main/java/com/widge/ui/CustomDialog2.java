/*
 * Builds a dialog in code: a title above up to three clickable text rows in a white vertical
 * LinearLayout. The Builder stores the title and, for each of three slots, a button text and
 * listener. create() then makes the views in slot order, skipping slots with no text. A click
 * hands the dialog and that slot's DialogInterface button constant to the listener, and nothing
 * here dismisses the dialog, so the listener has to close it.
 */
package com.widge.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.letisgo.R;

/**
 * A dialog with a title and up to three stacked buttons. A click hands the dialog and the button to
 * its listener, which closes the dialog itself.
 */
public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String[] texts = new String[3];
		private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
		/**
		 * Maps a slot index to its constant: 0 positive, 1 neutral, 2 negative, which is also the
		 * top-to-bottom order of the rows.
		 */
		private static final int[] WHICH = { DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		/**
		 * Setting a slot again replaces its earlier text and listener.
		 */
		private Builder setButton(int i, String text, DialogInterface.OnClickListener listener) {
			texts[i] = text;
			listeners[i] = listener;
			return this;
		}

		public CustomDialog2 create() {
			final CustomDialog2 dialog = new CustomDialog2(context, R.style.Dialog);
			// This is 14 dp in pixels: at density 2.0 pad is 28, so the minimum width below is 20
			// × 28 = 560 px.
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setMinimumWidth(pad * 20);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setTextColor(Color.BLACK);
			titleView.setPadding(pad, pad, pad, pad);
			layout.addView(titleView);
			for (int i = 0; i < 3; i++) {
				// A slot that has a listener but no text gets no row.
				if (texts[i] == null) {
					continue;
				}
				final int index = i;
				TextView button = new TextView(context);
				button.setText(texts[i]);
				button.setTextSize(16);
				button.setTextColor(Color.DKGRAY);
				button.setGravity(Gravity.CENTER);
				button.setPadding(pad, pad, pad, pad);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A row that has text but no listener does nothing when clicked.
						if (listeners[index] != null) {
							listeners[index].onClick(dialog, WHICH[index]);
						}
					}
				});
				layout.addView(button);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
