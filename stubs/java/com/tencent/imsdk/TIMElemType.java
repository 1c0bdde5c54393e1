// Stand-in for the Tencent IM v3 SDK (not served): kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image
}
