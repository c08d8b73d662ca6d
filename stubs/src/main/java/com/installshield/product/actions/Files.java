// Stand-in for the installer runtime's files action: installs the files of a source directory into the product's install location and uninstalls them.
package com.installshield.product.actions;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.MutableOperationState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The bean's files are those under its source directory; each goes to the same relative path under
 * $P(absoluteInstallLocation).
 */
public class Files extends WizardBean {
	private String source;

	public void setSource(String source) {
		this.source = source;
	}

	public void build(ProductBuilderSupport support) {
	}

	/** Copies each file through copy. */
	public void install() throws IOException {
		for (String name : names())
			try (InputStream in = new FileInputStream(new File(source, name))) {
				copy(in, destination(name), new MutableOperationState());
			}
	}

	/** Removes each file through deleteWithFile. */
	public void uninstall() {
		for (String name : names())
			deleteWithFile(new File(destination(name)));
	}

	/** Writes the stream to destination, making its directory; 0 when done. */
	protected int copy(InputStream in, String destination, MutableOperationState opState) throws IOException {
		File file = new File(destination);
		createDirs(file.getParentFile());
		java.nio.file.Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return 0;
	}

	/** true when the file is gone. */
	protected boolean deleteWithFile(File destinationFile) {
		return destinationFile.delete() || !destinationFile.exists();
	}

	protected void createDirs(File directory) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("cannot create " + directory);
	}

	private String destination(String name) {
		return resolveString("$P(absoluteInstallLocation)") + File.separator + name;
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		list(new File(source), "", names);
		return names;
	}

	private static void list(File dir, String prefix, List<String> names) {
		String[] entries = dir.list();
		if (entries == null)
			return;
		java.util.Arrays.sort(entries);
		for (String entry : entries) {
			if (new File(dir, entry).isDirectory())
				list(new File(dir, entry), prefix + entry + File.separator, names);
			else
				names.add(prefix + entry);
		}
	}
}
