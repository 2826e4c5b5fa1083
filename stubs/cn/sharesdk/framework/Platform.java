// Stand-in for ShareSDK's Platform (not served); lets the app's code run.
// Only the types and calls the app's share code names; nothing is shared.
package cn.sharesdk.framework;

public class Platform {

	/** Sharing needs the platform's service, which this machine lacks: nothing is sent. */
	public void share(ShareParams params) {
	}

	/** The content handed to a platform for sharing. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
