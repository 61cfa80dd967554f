/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SocializeEntity): the
 * service entity that answers are reported for; the app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
