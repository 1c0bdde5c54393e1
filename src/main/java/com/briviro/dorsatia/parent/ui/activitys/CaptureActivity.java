package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.util.ImageUtil;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描孩子端的二维码（内容是孩子设备的deviceId）：有摄像头时扫描预览画面，也可以从相册选图识别。
 * 识别成功后打开孩子详情页，并把调用者的"Function"（如更换孩子手机）传下去。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int SELECT_PIC = 1;
    private static final int PIC_MAX_SIZE = 1024;

    private SurfaceView surfaceView;
    private TextView tvHint;
    private boolean hasCamera;
    private boolean hasSurface;
    private Camera camera;
    private int previewWidth, previewHeight;
    private boolean found;

    /**
     * 识别在这个线程里做，结果回到主线程
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler = new Handler();
    private QRCodeReader reader = new QRCodeReader();

    @Override
    public int setContentView() {
        return R.layout.activity_capture;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        v(R.id.tv_head_back).setOnClickListener(this);
        v(R.id.tv_capture_album).setOnClickListener(this);
        surfaceView = v(R.id.sv_capture_preview);
        tvHint = v(R.id.tv_capture_hint);

        decodeThread = new HandlerThread("qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        hasCamera = Camera.getNumberOfCameras() > 0;
        if (hasCamera) {
            surfaceView.getHolder().addCallback(this);
        } else {
            surfaceView.setVisibility(View.GONE);
            tvHint.setText("本机没有摄像头，请从相册选择二维码图片");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCamera && hasSurface) {
            startCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_head_back) {
            finish();
        } else if (id == R.id.tv_capture_album) {
            startActivityForResult(new Intent(mContext, SelectCodePicActivity.class), SELECT_PIC);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            // 没有相机权限或相机被占用
            camera = null;
        }
        if (camera == null) {
            tvHint.setText("无法打开摄像头，请检查相机权限，或从相册选择二维码图片");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // 界面是竖屏，预览按摄像头的安装角度转过来
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        camera.setDisplayOrientation(info.orientation);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            stopCamera();
            return;
        }
        camera.startPreview();
        found = false;
        camera.setOneShotPreviewCallback(this);
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每次取一帧预览画面去识别，没识别出来再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera c) {
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        0, 0, width, height, false);
                final String text = decode(source, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onDecoded(text);
                        } else if (camera != null && !found) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SELECT_PIC || resultCode != RESULT_OK || data == null) {
            return;
        }
        final String path = data.getStringExtra("PATH");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                Bitmap bitmap = ImageUtil.decodeBitmap(path, PIC_MAX_SIZE);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    text = decode(new RGBLuminanceSource(width, height, pixels), true);
                }
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onDecoded(result);
                        } else {
                            ToastUtil.show(mContext, "图片中没有识别到二维码");
                        }
                    }
                });
            }
        });
    }

    /**
     * 识别二维码，识别不出时返回null（只在识别线程里调用）
     */
    private String decode(LuminanceSource source, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * 二维码内容就是孩子设备的deviceId
     */
    private void onDecoded(String text) {
        if (found) {
            return;
        }
        found = true;
        stopCamera();
        Intent intent = new Intent(mContext, ChildDetailActivity.class);
        intent.putExtra("child_deviceid", text.trim());
        intent.putExtra("Function", getIntent().getStringExtra("Function"));
        startActivity(intent);
        finish();
    }
}
