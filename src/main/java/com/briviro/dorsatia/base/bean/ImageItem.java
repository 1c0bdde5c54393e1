package com.briviro.dorsatia.base.bean;

import java.io.Serializable;

public class ImageItem implements Serializable{
    private Boolean isPhoto;//是否是拍照按钮
    private String path;
    private Boolean isSelect;

    public Boolean getIsPhoto() {
        if(isPhoto == null)return false;
        return isPhoto;
    }

    public void setIsPhoto(Boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public String getPath() {
        if(path == null)return "";
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getIsSelect() {
        if(isSelect == null)return false;
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }
}
