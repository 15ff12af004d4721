package com.bridetra.platform;

/**
 * 平台界面的回调，参数为 JSON 格式的结果
 */
public interface IDKSDKCallBack {
    /**
     * Implementations receive the result as text and must parse the JSON themselves.
     */
    void onResponse(String response);
}
