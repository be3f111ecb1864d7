package c.a.a.a;

import android.content.Context;
import android.net.Uri;

/**
 * Log entries source interface.
 */
public interface a_2 {

	/** Returns the URI at which the log content is available. */
	Uri a();

	/** Returns the context of this source. */
	Context c();
}
