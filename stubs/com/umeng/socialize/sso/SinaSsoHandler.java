/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SinaSsoHandler): the Sina
 * platform's handler.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
