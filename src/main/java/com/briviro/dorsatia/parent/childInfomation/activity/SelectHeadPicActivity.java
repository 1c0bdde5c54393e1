package com.briviro.dorsatia.parent.childInfomation.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.ui.activitys.SelectCodePicActivity;
import com.briviro.dorsatia.parent.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择孩子头像：从相册选或拍照，裁成正方形存为headpic.png后返回RESULT_OK
 */
public class SelectHeadPicActivity extends SelectCodePicActivity {

    private static final int HEAD_SIZE = 300;

    /**
     * 选中的图片（或拍的照片）不直接返回，而是存成头像
     */
    @Override
    protected void setResult(String path) {
        saveHead(path);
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
