package com.zalrevan.Meitu.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.Meitu.R;

/**
 * A dialog with a title, a message and cancel/confirm buttons; it shows itself when constructed
 * and each button calls cancel() or confirm() and closes it.
 */
public abstract class TwoButtonDialog {

	private Dialog dialog;

	public TwoButtonDialog(Activity activity, String title, String msg, String cancelText,
			String confirmText) {
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_two_button);
		((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(msg);
		TextView cancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so a callback that opens another dialog or
				// finishes the activity runs after this one has closed.
				dialog.dismiss();
				cancel();
			}
		});
		TextView confirm = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirm();
			}
		});
		// The constructor shows the dialog, so an instance is created at the moment it should
		// appear; there is no separate show call.
		dialog.show();
	}

	public abstract void confirm();

	public abstract void cancel();
}
