package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;

/**
 * 上传账单时附带的图片参数。家长端扣币不附图片，UploadBill 中的列表始终为空。
 */
public class UploadPictureParam implements Serializable {
}
