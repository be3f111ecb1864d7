/*
 * Builds content-provider URIs for log data: a root URI plus two nested classes, each appending
 * one path segment to that root for its own table.
 */
package c.a.a.a;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs of the log content provider.
 */
public class b_2 {

	public static final Uri a = Uri.parse("content://no.nordicsemi.android.log");

	protected interface d {

	}

	protected interface b_3 {

	}

	public static final class a_2 implements BaseColumns, b_3 {
		public static final Uri a = Uri.withAppendedPath(b_2.a, "application");

	}

	public static final class c_2 implements BaseColumns, d {
		public static final Uri a = Uri.withAppendedPath(b_2.a, "session");
	}
}
