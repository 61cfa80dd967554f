/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK CircleShareContent): the
 * content of a share to WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
