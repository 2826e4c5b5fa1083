// Stand-in for ShareSDK's Platform (not served); lets the app's code run.
// Only the types the app's share callback names; nothing is shared.
package cn.sharesdk.framework;

public class Platform {

	/** The content handed to a platform for sharing. */
	public static class ShareParams {
	}
}
