package com.briviro.dorsatia.base.utils.third;

/**
 * 服务器返回的错误信息
 * errorCode: 约定的错误码，-1 表示没有收到服务器的错误码（如网络超时）
 * content: 给用户看的提示
 * errorDescription: 附加说明（部分错误码里是链接）
 */
public class RetrofitThrowable {

    private int errorCode = -1;
    private String content;
    private String errorDescription;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return "RetrofitThrowable{" +
                "errorCode=" + errorCode +
                ", content='" + content + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }
}
