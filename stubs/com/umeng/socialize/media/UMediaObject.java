/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK media object): what a share
 * carries (a picture or a platform's share content).
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
