/*
 * Full-screen popup offering take-photo, gallery and cancel entries, all handled by one onClick. A
 * photo choice reports TAKEPHOTO or GALLERY to the PhotoChooseListener, and every tap then closes
 * the popup. Cancel and the photoEmpty backdrop only close it.
 */
package com.zalrevan.Meitu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.Meitu.R;

public class PhotoPopup extends PopupWindow implements View.OnClickListener{

	private TextView takePhoto;
	private TextView gallery;
	private TextView cancel;
	private PhotoChooseListener listener;
	/**
	 * Directory under the external storage root; the trailing slash lets a file name be appended
	 * directly.
	 */
	public static String AVATAR_PATH = Environment.getExternalStorageDirectory()+"/meitu/avatar/";
	/**
	 * TAKEPHOTO and GALLERY are the codes passed to choosePhoto from onClick.
	 */
	public static final int TAKEPHOTO = 291;
	public static final int GALLERY = 292;
	public static final int CROP = 21;
	
	public void setPhotoChooseListener(PhotoChooseListener listener){
		this.listener = listener;
	}
	
	public interface PhotoChooseListener{
		public void choosePhoto(int requstCode);
	}
	
	public PhotoPopup(Context context) {
		View view = View.inflate(context, R.layout.popup_photo_choose, null);
		setContentView(view);
		initView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white40)));
	}
	private void initView(View view){
		takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		gallery = (TextView) view.findViewById(R.id.gallery);
		cancel = (TextView) view.findViewById(R.id.cancel);
		view.findViewById(R.id.photoEmpty).setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Any click, including the photoEmpty backdrop and cancel, reaches the dismiss call below.
		switch (v.getId()) {
		case R.id.takePhoto:
			listener.choosePhoto(PhotoPopup.TAKEPHOTO);
			break;
		case R.id.gallery:
			listener.choosePhoto(PhotoPopup.GALLERY);
			break;
		case R.id.cancel:
			break;
		}
		this.dismiss();
	}
}
