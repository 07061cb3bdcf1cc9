package com.zalrevan.Meitu.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.Meitu.R;

/**
 * A dialog with a title, a message and one button; it shows itself when constructed and the
 * button calls confirm() and closes it.
 */
public abstract class OneButtonDialog {

	private Dialog dialog;

	/**
	 * Creating an instance shows the dialog at once, so the constructor must run on the UI thread
	 * with a live activity.
	 */
	public OneButtonDialog(Activity activity, String title, String msg, String btnText) {
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_one_button);
		((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(msg);
		TextView confirm = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
		confirm.setText(btnText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so confirm() runs with it already closed.
				dialog.dismiss();
				confirm();
			}
		});
		dialog.show();
	}

	public abstract void confirm();
}
