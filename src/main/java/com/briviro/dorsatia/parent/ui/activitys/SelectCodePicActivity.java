/*
 * Picks an image to scan for a QR code from a grid of device photos, with the first cell reserved
 * for taking a new picture. Choosing a photo, or completing a capture, returns its path under the
 * "PATH" extra with RESULT_OK and closes the screen.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.briviro.dorsatia.base.selectpic.SelectPicActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ui.adapters.SelectPicAdapter;
import com.briviro.dorsatia.parent.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择待扫描二维码图片
 */
public class SelectCodePicActivity extends SelectPicActivity {

    private static final int CLIPPIC = 1;

    protected List<String> photoList = new ArrayList<String>();

    protected SelectPicAdapter adapter;

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // The photo list and adapter are built once and reused on later calls. An empty string is
        // inserted at index 0 as the camera cell, which shifts every photo one place down.
        if (adapter == null) {
            photoList = ImageUtil.getSystemPhotoList(this);
            if (photoList == null)
                photoList = new ArrayList<String>();
            photoList.add(0,"");
            adapter = new SelectPicAdapter(this, photoList);
        }
        selectGrid.setAdapter(adapter);
    }

    @Override
    protected void setClickEvent() {
        selectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the camera cell, and onActivityResult matches its request code
                // 256; every other position returns the photo path at that index.
                if (position == 0) {
                    getPicFromCapture(256);
                    return;
                }
                setResult(photoList.get(position));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A clip result is forwarded to the caller only when its isOk extra is true; otherwise
            // the user is told that saving failed.
            case CLIPPIC:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isOk = data.getBooleanExtra("isOk", false);
                    if (isOk) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(mContext, "保存失败，请检查手机SD卡是否安装正确。", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 256:
                // The captured file in mCameraFile is returned only if it exists; otherwise the
                // screen stays open.
                if (mCameraFile != null && mCameraFile.exists()) {
                    String path = mCameraFile.getAbsolutePath();
                    setResult(path);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    protected void setResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("PATH", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
