package com.briviro.dorsatia.parent.childInfomation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.briviro.dorsatia.base.selectpic.SelectPicActivity;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ui.adapters.SelectPicAdapter;
import com.briviro.dorsatia.parent.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择孩子头像：从相册选或拍照，裁成正方形存为headpic.png后返回RESULT_OK
 */
public class SelectHeadPicActivity extends SelectPicActivity {

    private static final int CAPTURE = 256;
    private static final int HEAD_SIZE = 300;

    protected List<String> photoList = new ArrayList<String>();

    protected SelectPicAdapter adapter;

    @Override
    protected void setAdapter() {
        super.setAdapter();
        if (adapter == null) {
            photoList = ImageUtil.getSystemPhotoList(this);
            if (photoList == null)
                photoList = new ArrayList<String>();
            photoList.add(0, "");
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
                if (position == 0) {
                    getPicFromCapture(CAPTURE);
                    return;
                }
                saveHead(photoList.get(position));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && mCameraFile != null && mCameraFile.exists()) {
            saveHead(mCameraFile.getAbsolutePath());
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

    /**
     * 取图片中间的正方形，缩到HEAD_SIZE，存为headpic.png
     */
    private void saveHead(String path) {
        File head = FileUtil.getFileOrDir(null, "headpic.png");
        if (head == null) {
            ToastUtil.show(mContext, "SD卡不存在");
            return;
        }
        Bitmap bitmap = ImageUtil.decodeBitmap(path, HEAD_SIZE);
        if (bitmap == null) {
            ToastUtil.show(mContext, "图片读取失败，请换一张");
            return;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        if (size > HEAD_SIZE) {
            square = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(head);
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            ToastUtil.show(mContext, "保存失败，请检查手机SD卡是否安装正确。");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
