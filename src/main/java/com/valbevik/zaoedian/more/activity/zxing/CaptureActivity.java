/*
 * Scans a QR code from the live camera preview. onResume opens the camera and onPause releases it,
 * while the surface arrives separately through the SurfaceHolder callbacks. startPreview is called
 * from both paths and runs only once both exist, so the two may come in either order. Each preview
 * frame is decoded on its own, and the first frame that yields a code finishes the activity with
 * RESULT_OK.
 */
package com.valbevik.zaoedian.more.activity.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valbevik.zaoedian.more.R;

import java.io.IOException;

/**
 * 二维码扫描: 相机预览的每一帧交给 ZXing 解码, 解出后把文字放进结果 Intent 的 "result" 并关闭.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** 结果 Intent 中扫描文字的 key */
	public static final String RESULT = "result";
	private static final String CAMERA = android.Manifest.permission.CAMERA;

	private Camera camera;
	private SurfaceHolder holder;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.surfaceview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On API 23 and above, a missing camera permission is requested instead of opening the
		// camera. The camera is then opened by a later onResume, after the permission dialog has
		// closed with a grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { CAMERA }, 1);
			return;
		}
		camera = Camera.open();
		// The rotation affects only what is displayed. Frames handed to onPreviewFrame keep the
		// sensor's orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 不给相机权限就无法扫描
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches a released camera.
			// The field is nulled so that startPreview sees the camera as gone.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/** 相机和预览画面都就绪后开始预览 */
	private void startPreview() {
		// Whichever of onResume and surfaceCreated runs second is the one that actually starts the
		// preview.
		if (camera == null || holder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/** 预览帧为 NV21, 前 width*height 字节即亮度 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can keep arriving after an earlier frame has called finish(), and this check
		// stops a second result from being set.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame, and false means no horizontal flip. For a 640x480
		// preview, the luminance read is the first 307200 bytes of data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// decode throws a ReaderException subclass when no code is found or the code cannot be
			// read. That exception is caught below, so scanning simply goes on with the next
			// frame.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra(RESULT, result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有可识别的二维码, 等下一帧
		}
	}
}
