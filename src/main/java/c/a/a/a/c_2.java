package c.a.a.a;

import android.content.Context;
import android.net.Uri;

/**
 * Implementation of {@link a_2} for simple use of log provider based on URI.
 */
public class c_2 implements a_2 {

	final Uri b;

	private final Context a;

	c_2(final Context context, final Uri uri) {
		this.a = context;
		this.b = uri;
	}

	@Override
	public Uri a() {
		return b.buildUpon().appendEncodedPath("log").build();
	}

	@Override
	public Context c() {
		return a;
	}

	@Override
	public String toString() {
		return b.toString();
	}
}
