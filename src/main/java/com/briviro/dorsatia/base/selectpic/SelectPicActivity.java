package com.briviro.dorsatia.base.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.bean.ImageItem;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图片中选一张(第一格为拍照)，结果 extra "PATH" 为图片路径。
 * 子类可重写 setAdapter/setClickEvent 换成自己的表格内容。
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAPTURE = 100;

    protected GridView selectGrid;
    /**
     * 拍照保存的文件，getPicFromCapture 之后有效
     */
    protected File mCameraFile;

    private List<ImageItem> imageItems;

    @Override
    public int setContentView() {
        return R.layout.activity_select_pic;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        selectGrid = v(R.id.select_grid);
        v(R.id.back).setOnClickListener(this);
        setAdapter();
        setClickEvent();
    }

    protected void setAdapter() {
        imageItems = new ArrayList<ImageItem>();
        ImageItem photo = new ImageItem();
        photo.setIsPhoto(true);
        imageItems.add(photo);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setPath(cursor.getString(0));
                imageItems.add(item);
            }
            cursor.close();
        }
        selectGrid.setAdapter(new ImageAdapter());
    }

    protected void setClickEvent() {
        selectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = imageItems.get(position);
                if (item.getIsPhoto()) {
                    getPicFromCapture(REQUEST_CAPTURE);
                } else {
                    finishWithPath(item.getPath());
                }
            }
        });
    }

    /**
     * 打开相机拍照，照片存到 mCameraFile，结果在 onActivityResult(requestCode) 中处理
     */
    protected void getPicFromCapture(int requestCode) {
        mCameraFile = FileUtil.getFileOrDir("camera", System.currentTimeMillis() + ".jpg");
        if (mCameraFile == null) {
            ToastUtil.show(this, "SD卡不存在");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK
                && mCameraFile != null && mCameraFile.exists()) {
            finishWithPath(mCameraFile.getAbsolutePath());
        }
    }

    private void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("PATH", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return imageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // 正方形格子
                imageView = new ImageView(SelectPicActivity.this) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
            }
            ImageItem item = imageItems.get(position);
            if (item.getIsPhoto()) {
                Picasso.with(SelectPicActivity.this).cancelRequest(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(SelectPicActivity.this).load(new File(item.getPath()))
                        .fit().centerCrop().into(imageView);
            }
            return imageView;
        }
    }
}
