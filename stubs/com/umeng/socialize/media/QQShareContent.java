/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK QQShareContent): the
 * content of a share to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
