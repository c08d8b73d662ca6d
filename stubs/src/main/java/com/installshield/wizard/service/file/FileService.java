// Stand-in for the installer runtime's file service: the file operations the beans ask for, on real files.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileService {
	/**
	 * Deletes the directory. With onlyIfEmpty a directory that holds anything is left alone;
	 * without includeSubdirectories only its files go, and the directory itself only if that
	 * empties it. A missing directory is left as it is.
	 */
	public void deleteDirectory(String directory, boolean onlyIfEmpty, boolean includeSubdirectories) throws ServiceException {
		File dir = new File(directory);
		String[] entries = dir.list();
		if (entries == null || (onlyIfEmpty && entries.length > 0))
			return;
		for (File entry : dir.listFiles())
			if (entry.isFile() || includeSubdirectories)
				delete(entry);
		if (dir.list().length == 0)
			delete(dir);
	}

	public boolean fileExists(String file) throws ServiceException {
		return new File(file).exists();
	}

	/** 0 on success, 1 when the copy fails. */
	public int copyFile(String source, String target, boolean overwrite) throws ServiceException {
		try {
			if (overwrite)
				Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
			else
				Files.copy(new File(source).toPath(), new File(target).toPath());
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	private static void delete(File file) throws ServiceException {
		File[] entries = file.listFiles();
		if (entries != null)
			for (File entry : entries)
				delete(entry);
		if (!file.delete())
			throw new ServiceException("cannot delete " + file);
	}
}
