/*
 * Extends the installer's file-copy action to keep a backup of each file it overwrites and to
 * restore that backup on uninstall. copy appends each affected destination to logFile, copies the
 * existing file into a backup folder under the install location, then performs the normal copy.
 * deleteWithFile removes the installed file and copies its backup back. Both map a destination to
 * its backup path the same way, so the two must stay in step.
 */
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.Files;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public class MyFilesBean extends Files
{

  private String	logFile;

  /**
   * Besides the parent's build, packages the base Files class; a failure to add it is logged
   * rather than thrown.
   */
  public void build( ProductBuilderSupport support )
  {
    super.build(support);
    try
    {
      support.putClass("com.installshield.product.actions.Files");
    }
    catch( IOException ioe )
    {
      logEvent(this, "err", ioe);
    }
  }

  protected int copy( InputStream in, String destination, MutableOperationState opState) throws IOException
  {
	String targetFile = "";
	String installLocation = resolveString("$P(absoluteInstallLocation)");
	String targetLocation = resolveString("$P(absoluteInstallLocation)" + File.separatorChar + "backup");
	int index = 0;

    // A blank logFile turns off both the logging and the backup, leaving only the normal copy.
    if (logFile.trim().equals(""))
      return super.copy( in, destination, opState );
 
	// A file qualifies when it lies under the install location or its path contains
	// "Personalization"; index is set only when the first test fails, so in the else log below it
	// is -1.
	if (destination.startsWith(installLocation) || (index=destination.indexOf("Personalization"))>=0)
	{
	    try
	    {
	      File file = new File(resolveString(logFile));
	      FileOutputStream fileStream = new FileOutputStream(file.getAbsolutePath(), true);
	      PrintWriter outWriter = new PrintWriter( fileStream, true );
	      outWriter.println(destination);
	      outWriter.flush();
	      outWriter.close();
	    }
	    catch (Exception e)
	    {
	      logEvent(this, "wrn", "WARNING: Could not add Entry to log File (" + logFile + "): " + e);
	     }

		try
		{
			logEvent    (this, "dbg",	"INFO: Processing file=" + destination + ".\n");

			FileService service = (FileService)getService("fileService");
			// Backup path mapping, e.g. with install location "/opt/app": "/opt/app/lib/a.jar"
			// becomes "/opt/app/backup/lib/a.jar", and "/data/Personalization/x.xml" (index 6)
			// becomes "/opt/app/backup/Personalization/x.xml".
			if (destination.startsWith(installLocation))
				targetFile = targetLocation + File.separatorChar + destination.substring(installLocation.length()+1);
			else
				if ((index=destination.indexOf("Personalization"))!=0)
					targetFile = targetLocation + File.separatorChar + destination.substring(index);
				else
					logEvent    (this, "wrn",	"File NOT processed," + destination);
			// Only a file already present at the destination is backed up, before super.copy
			// overwrites it; its parent directories are created first, and a failure there is
			// logged while the copy is still attempted.
			if (service.fileExists(destination) == true)
			{
				File pathCreate =  new File(targetFile.substring(0,targetFile.lastIndexOf(File.separatorChar)));
				logEvent    (this, "dbg",	"Create directory for " + pathCreate.toString() + ".");
				try {
					super.createDirs(pathCreate);
				}
				catch (IOException ioe) {
					logEvent(this, "err",	"Unable to create directory, exception="+ioe);
				}
				service.copyFile(destination,targetFile,true);
				logEvent    (this, "msg2",	"Copied "+destination+" to "+targetFile+"\n");
			}
		}
		catch (ServiceException se )
		{
			logEvent(this, "err", se );
			logEvent    (this, "err", "Source file="+destination+", target file="+targetFile);
		}
	}
	else
		logEvent(this, "dbg", "File NOT backed up," + destination + ", index=" + index);
    return super.copy( in, destination, opState );
  }

  protected boolean deleteWithFile( File destinationFile )
  {
	String destination = destinationFile.toString();
	String targetFile = "";
	String installLocation = resolveString("$P(absoluteInstallLocation)");
	String targetLocation = resolveString("$P(absoluteInstallLocation)" + File.separatorChar + "backup");
	int index = 0;

	logEvent(this, "dbg",	"INFO: Processing file=" + destination + ".\n");

	// The installed file is deleted before the backup is copied back over the same path; a nonzero
	// result from copyFile or a service error makes this return false, otherwise it returns true
	// even when no backup exists.
	super.deleteWithFile(destinationFile);

	if (destination.startsWith(installLocation) || (index=destination.indexOf("Personalization"))>=0)
	{
		try
		{
			FileService service = (FileService)getService("fileService");
			if (destination.startsWith(installLocation))
				targetFile = targetLocation + File.separatorChar + destination.substring(installLocation.length()+1);
			else
				if ((index=destination.indexOf("Personalization"))!=0)
					targetFile = targetLocation + File.separatorChar + destination.substring(index);
				else
					logEvent    (this, "wrn",	"File NOT processed," + destination);
			logEvent(this, "msg2", "File to uninstall="+destination+", file to resore="+targetFile);
			if (service.fileExists(targetFile) == true)
			{
				if (service.copyFile(targetFile,destination,true) != 0)
				{
					logEvent(this, "err", "Unable to copy " + targetFile + " to " + destination);
					return (false);
				}
				else
					logEvent(this, "msg2", "Copyed " + targetFile + " to " + destination);
			}
		}
		catch (ServiceException se )
		{
			logEvent(this, "err", se );
			logEvent(this, "err", "Source file="+destination+", target file="+targetFile);
			return (false);
		}
	}
	else
		logEvent(this, "dbg", "File NOT restored," + destination + ", index=" + index);
	return( true );
  }

  public String getLogFile()
  {
    return logFile;
  }

  public void setLogFile( String string )
  {
    logFile = string;
  }

}
