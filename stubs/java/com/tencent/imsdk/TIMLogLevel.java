// Stand-in for the Tencent IM v3 SDK (not served): log levels.
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
