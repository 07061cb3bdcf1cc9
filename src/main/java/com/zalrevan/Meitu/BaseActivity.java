/*
 * Runs the avatar flow for its subclasses. choosePhoto starts the camera or the gallery, and
 * onActivityResult passes either result into crop. The cropper's answer then sets imagePath to the
 * square JPEG written under PhotoPopup.AVATAR_PATH. cameraFile and cropFile carry the target files
 * from the launching call to the result callback, so a CROP result only has a path to report after
 * crop ran in the same instance. Any result code other than RESULT_OK ends the flow and leaves
 * imagePath unchanged.
 */
package com.zalrevan.Meitu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.popup.PhotoPopup;

import java.io.File;

/**
 * Superclass of the screens. It takes an avatar from the camera or the gallery, has it cropped
 * and hands it to the screen as request PhotoPopup.CROP with the file at getImagePath().
 */
public class BaseActivity extends Activity implements PhotoPopup.PhotoChooseListener {

	/** 裁剪好的头像路径，还没选头像时为"" */
	private String imagePath = "";
	/** 拍照保存的文件 */
	private File cameraFile;
	/** 正在裁剪的输出文件 */
	private File cropFile;

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void choosePhoto(int requstCode) {
		// mkdirs creates the avatar folder before the camera or cropper is asked to write into it;
		// its result is ignored, so an existing folder changes nothing.
		new File(PhotoPopup.AVATAR_PATH).mkdirs();
		switch (requstCode) {
		case PhotoPopup.TAKEPHOTO:
			cameraFile = new File(PhotoPopup.AVATAR_PATH, "camera.jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, PhotoPopup.TAKEPHOTO);
			break;
		case PhotoPopup.GALLERY:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			startActivityForResult(gallery, PhotoPopup.GALLERY);
			break;
		}
	}

	/** 裁剪成正方形，结果以PhotoPopup.CROP返回 */
	private void crop(Uri uri) {
		// The millisecond timestamp makes each crop a new file, while every camera capture reuses
		// camera.jpg.
		cropFile = new File(PhotoPopup.AVATAR_PATH, "avatar_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false the cropper writes to EXTRA_OUTPUT instead of putting the bitmap
		// in the result Intent, which is why the CROP case reads cropFile rather than data.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		startActivityForResult(intent, PhotoPopup.CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, pick or crop stops here, so imagePath keeps its previous value.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoPopup.TAKEPHOTO:
			crop(Uri.fromFile(cameraFile));
			break;
		case PhotoPopup.GALLERY:
			// The gallery result carries the picked image's Uri in data, and that Uri is handed
			// straight to the cropper.
			crop(data.getData());
			break;
		case PhotoPopup.CROP:
			// 子类在super之后按PhotoPopup.CROP读取getImagePath()
			imagePath = cropFile.getAbsolutePath();
			break;
		}
	}

	/** 关闭的页面不再接收推送弹窗 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MeituApplication.getInstance().popActivity(this);
	}
}
