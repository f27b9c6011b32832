// Stand-in for onekeyshare CustomerLogo (an outside service; no real sharing happens): one share target; label = platform name.
package cn.sharesdk.onekeyshare;

public class CustomerLogo {
    public String label;
}
