// Plain stand-in for ShareSDK, which can't be had here: authorize and share report an error to
// the listener at once, on the calling thread (no share service on this machine).
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException("no " + name + " here"));
		}
	}

	/** Share content; the stand-in keeps none of it. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
