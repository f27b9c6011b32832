/*
 * Holds the token reply. Gson fills each field from the JSON key named in its SerializedName
 * annotation, including the two expiry keys that start with a dot.
 */
package com.jallatix.android.bean2;

import com.google.gson.annotations.SerializedName;

/**
 * 获取令牌原型
 */

public class AccessTokenBean {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("token_type")
    public  String tokenType;
    @SerializedName("expires_in")
    public  int expiresIn;
    @SerializedName(".expires")
    public  String expires;
    @SerializedName(".issued")
    public  String issued;
}
