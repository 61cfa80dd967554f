/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SmsHandler): the SMS
 * platform's handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
