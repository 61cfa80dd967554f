/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK WeiXinShareContent): the
 * content of a share to a WeChat friend.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
