/*
 * Deletes a directory through the installer's file service, after resolving installer variables in
 * its name and turning backslashes into the local separator where that separator is not a
 * backslash.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

public class DeleteDirectoryAction extends WizardAction
{
	private String		directoryName = null;
	private String		includeSubdirectories = "true";
	private String		onlyIfEmpty = "false";
	private static final boolean debug = false;

	public void execute( WizardBeanEvent evt )
	{
		try
		{
			FileService fs = (FileService) getService( "fileService" );
			// Each flag is on only for the exact lowercase string "true"; any other value,
			// including "TRUE", turns it off. By default subdirectories are included and the
			// directory need not be empty.
			boolean bOnlyIfEmpty = ( getOnlyIfEmpty().equals("true") );
			boolean bIncludeSubdirectories = ( getIncludeSubdirectories().equals("true") );

			String directory = getServices().resolveString( getDirectoryName() );

			if( File.separatorChar != '\\')
				directory = directory.replace('\\', File.separatorChar);

			fs.deleteDirectory( directory, bOnlyIfEmpty, bIncludeSubdirectories );
		}
		catch( ServiceException se )
		{
			System.out.println( se );
		}
	}

	public String getDirectoryName()
	{
		return directoryName;
	}

	public String getIncludeSubdirectories()
	{
		return includeSubdirectories;
	}

	public String getOnlyIfEmpty()
	{
		return onlyIfEmpty;
	}

	public void setDirectoryName( String dir )
	{
		directoryName = dir;
	}

	public void setIncludeSubdirectories( String include )
	{
		includeSubdirectories = include;
	}

	public void setOnlyIfEmpty( String only )
	{
		onlyIfEmpty = only;
	}
}
