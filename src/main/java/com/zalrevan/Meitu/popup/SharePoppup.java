/*
 * Full-screen share popup whose share and cancel entries are handled by one onClick. A backdrop
 * view has its own listener, which closes the popup. onClick calls the ShareListener directly, so
 * the listener has to be set before share is tapped.
 */
package com.zalrevan.Meitu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.Meitu.R;

/**
 * 分享dialog: tapping share does not dismiss, while cancel and the backdrop do.
 */
public class SharePoppup extends PopupWindow implements View.OnClickListener {

	private TextView cancel, share;
	private ShareListener listener;

	public void setShareListener(ShareListener listener) {
		this.listener = listener;
	}

	public interface ShareListener {
		public void share();
	}

	public SharePoppup(Context context) {
		View view = View.inflate(context, R.layout.popup_share, null);
		setContentView(view);
		initView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white40)));
	}

	private void initView(View view) {
		share = (TextView) view.findViewById(R.id.shareWechat);
		cancel = (TextView) view.findViewById(R.id.shareCancel);
		// The backdrop gets its own listener instead of this one, because onClick acts only on the
		// share and cancel ids.
		view.findViewById(R.id.shareEmpty).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePoppup.this.dismiss();
			}
		});
		share.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.shareWechat:
			listener.share();
			break;
		case R.id.shareCancel:
			this.dismiss();
			break;
		}
	}
}
