// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {
}
