/*
 * Reuses the superclass entry activity unchanged under this package, adding no members of its own.
 */
package com.evvirio.gtxt.wxapi;

public class WXEntryActivity extends com.selmelin.sns.wechat.wxapi.WXEntryActivity
{

}
