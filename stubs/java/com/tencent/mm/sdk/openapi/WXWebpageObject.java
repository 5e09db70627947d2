// Stand-in for the WeChat SDK's web-page message object.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
