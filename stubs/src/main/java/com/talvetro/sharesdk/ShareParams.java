/* Stand-in for the share SDK's share content (see ShareSdk): title, text, link and icon. */
package com.talvetro.sharesdk;

public class ShareParams {
    public String title;
    public String content;
    public String url;
    public String icon;
}
