package com.game.sdk.util.crash;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * @Description: 比较文件最后修改时间。
 *
 */
final class FileTimeComparator implements Comparator {

	FileTimeComparator(CrashHandlerBase crashHandlerBase) {
		super();
	}

	@Override
	public final int compare(final Object object1, final Object object2) {
		// Both arguments must be Files, or the cast throws ClassCastException.
		return compareLastModified((File) object1, (File) object2);
	}

	private static int compareLastModified(final File object1,
			final File object2) {
		// Sorts oldest first. Comparing the longs directly avoids the overflow of casting their
		// difference to int.
		return object1.lastModified() > object2.lastModified() ? 1 : object1
				.lastModified() < object2.lastModified() ? -1 : 0;
	}

}
