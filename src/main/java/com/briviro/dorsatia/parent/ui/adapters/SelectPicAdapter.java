package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.briviro.dorsatia.base.template.BaseListAdapter;
import android.widget.ImageView;

import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.parent.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 选择图片的格子：空路径的一格是拍照按钮，其余是手机里的图片缩略图
 */
public class SelectPicAdapter extends BaseListAdapter<String> {

    public SelectPicAdapter(Context context, List<String> paths) {
        super(context);
        mList.addAll(paths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_pic, null);
        }
        ImageView iv_pic = ViewHolderUtil.get(convertView, R.id.iv_pic);
        String path = getItem(position);
        if (TextUtils.isEmpty(path)) {
            // 拍照
            Picasso.with(mContext).cancelRequest(iv_pic);
            iv_pic.setScaleType(ImageView.ScaleType.CENTER);
            iv_pic.setImageResource(R.drawable.pic_camera);
        } else {
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(mContext).load(new File(path)).placeholder(R.drawable.kongbai)
                    .fit().centerCrop().into(iv_pic);
        }
        return convertView;
    }
}
