package PeldeLio;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Provides file filtering for queued files.
 */
class QueuedFileFilter implements FilenameFilter {
	/**
	 * Returns true if the file matches the filter.
	 * 
	 * @param dir
	 *            Directory in which the file has been found.
	 * @param name
	 *            Name of the file.
	 * @return True when the file name matches the filter.
	 */
	public boolean accept(File dir, String name) {
		return name.endsWith(".queued");
	}
}
