/*
 * Orders files by last-modified time, so an ascending sort puts the oldest first. For example,
 * times 100 and 200 give -1.
 */
package com.game.sdk.util.crash;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * @Description: 比较文件最后修改时间。
 *
 */
final class FileTimeComparator implements Comparator<File> {

	FileTimeComparator(CrashHandlerBase crashHandlerBase) {
		super();
	}

	@Override
	public final int compare(final File file1, final File file2) {
		return compareLastModified(file1, file2);
	}

	private static int compareLastModified(final File file1,
			final File file2) {
		// Explicit comparisons avoid the overflow that subtracting long timestamps could cause.
		return file1.lastModified() > file2.lastModified() ? 1 : file1
				.lastModified() < file2.lastModified() ? -1 : 0;
	}

}
