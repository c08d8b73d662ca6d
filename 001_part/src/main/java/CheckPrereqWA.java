/*
 * Checks installation prerequisites in the Windows registry and fails the install with exit code
 * 600 when a check does not pass. execute picks the check from exeAction. "BASEinst" only tests
 * that registryKey exists. "CSDver" reads the value named by the last segment of registryKey and
 * compares its final dotted number with the product's productNumber and, when set, with
 * prereqVersion. retrieveValue does the registry read for that comparison, and a passing result is
 * exposed through isSuccessFlag. loadInstallPath separately rewrites or deactivates product beans
 * whose install location begins with exeAction.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.exitcode.ExitCodeService;

import java.util.Properties;

public class CheckPrereqWA extends WizardAction
{

	static final String HKLM = "HKEY_LOCAL_MACHINE";
	static final String NTREG_PATH = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\PATH";
	static final String NTREG_CLASSPATH = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\CLASSPATH";
	
	/**
	 * Bean properties set through the setters below; registryKey is a backslash-separated path
	 * whose last segment names a value, e.g. "A\\B\\C" gives key root "A\\B" and value name "C".
	 */
	public String registryKey = "";
	public String exeAction = "";
	public String prereqVersion = "";
	public boolean successFlag = false;

	private Win32RegistryService winService=null;
    private ExitCodeService ecService = null;

    /**
     * Declares the registry and product services for the builder; execute and loadInstallPath look
     * them up by these same names.
     */
    public void build( WizardBuilderSupport support )
    {
        support.putRequiredService( "win32RegistryService" );
        support.putRequiredService( "productService" );

    }

private native boolean deleteRegKeyValueWin(int HKEY, String key, String value);
private native boolean deleteRegKeyWin(int HKEY, String key, String value);



    /**
     * Both service lookups only print a failure and carry on; exeAction then selects at most one
     * of the two checks, compared without regard to case.
     */
    public void execute( WizardBeanEvent event )
    {
		String CSDver;

        try {
            winService = (Win32RegistryService)
               	getService( "win32RegistryService"	);
        }
        catch ( ServiceException se ) {
            System.out.println("Unable to open Win32RegistryService, exception=" + se );
        }

        try {
            ecService = (ExitCodeService) getService("exitCodeService");
        }
        catch ( ServiceException se ) {
            System.out.println("Unable to open ExitCodeService, exception=" + se );
        }

		logEvent(this, "msg2",    "exeAction=" + 
			exeAction + ", registryKey=" + 
			resolveString(registryKey));

	// Success here means the key exists; a missing key sets exit code 600 and returns without
	// touching successFlag.
	if (exeAction.equalsIgnoreCase("BASEinst")==true) {
		logEvent(this,"msg2","Verifing that base is installed.");
		try {
			if (winService.keyExists(4, registryKey)==false)
			{
				logEvent(this, "err", "\nBTOBI Manager base not installed, terminating installation!!!\n\n");
				ecService.setExitCode(600);
				return;
			}
			else {
				logEvent(this,"msg2","Base is installed.");
				setSuccessFlag(true);
				return;
			}
		}
		catch(ServiceException se)	{
			logEvent(this, "err", "Win32RegServide.keyExists failed, " + se );
		}
	}
	if (exeAction.equalsIgnoreCase("CSDver")==true) {
		boolean keysExist=false;
		// Same split as retrieveValue; registryKey needs at least one backslash or substring
		// throws.
		String keyRoot = registryKey.substring(0,registryKey.lastIndexOf("\\"));
		String valueKey = registryKey.substring(registryKey.lastIndexOf("\\")+1);
		logEvent(this,"msg2",	"keyRoot=" + keyRoot + " - valueName=" + valueKey + "\n");
	    try {
			ProductService service = (ProductService)getService("productService");
			String productURL = "/product.xml";
			String productTreeRoot = service.getProductTreeRoot(productURL);
			Object productNumber = service.getProductBeanProperty( productURL, productTreeRoot, "productNumber");
			int firstLevel = 0;
			// The value counts as present when any value name under keyRoot matches valueKey
			// ignoring case.
			String[] nameOfKeys = winService.getKeyValueNames(4, keyRoot);
				for (firstLevel=0; firstLevel < nameOfKeys.length; firstLevel++)
				{
					if (nameOfKeys[firstLevel].equalsIgnoreCase(valueKey) == true)
						keysExist = true;
				}
            if ( keysExist == true )
			{
				int previousVersion = 0, thisVersion = 0, prereqVersionNum = 0;
				CSDver=retrieveValue();
                logEvent(this, "msg2", "CSDInstalled="+CSDver + "\n");
				thisVersion = (Integer.valueOf(((String)productNumber).substring(((String)productNumber).lastIndexOf(".")+1))).intValue();
				previousVersion = (Integer.valueOf(CSDver.substring(CSDver.lastIndexOf(".")+1))).intValue();
				if (prereqVersion.equals("")==false)
					prereqVersionNum = (Integer.valueOf(prereqVersion.substring(prereqVersion.lastIndexOf(".")+1))).intValue();
				// An equal or newer installed level sets exit code 600; when prereqVersion is set,
				// its own comparison still runs next and decides the final log entry.
				if (thisVersion <= previousVersion)
				{
					logEvent(this, "err", "Installed version=" + previousVersion + ", this version=" + thisVersion + ".\n" );
					ecService.setExitCode(600);
				}
				else {
					setSuccessFlag(true);
				}
				if (prereqVersion.equals(""))
				{
		            return;
				}
				else {
					if (prereqVersionNum == previousVersion)
					{
						logEvent(this, "msg2", "Prereq check Ok.\n");
						setSuccessFlag(true);
			            return;
					}
					else {
						logEvent(this, "err", "Prereq check FAILED, actual=" + previousVersion + " and expected=" + prereqVersionNum + " !!!\n");
						ecService.setExitCode(600);
			            return;
					}
				}
			}
			else {
				// With no installed value, passing depends on prereqVersion being empty; an absent
				// required prerequisite is logged as an error but sets no exit code here.
				if (prereqVersion.equals(""))
				{
					logEvent(this, "msg2", "No previous version detected.\n");
					setSuccessFlag(true);
		            return;
				}
				else {
					logEvent(this, "err", "Prereq check FAILED, no previous CSD detected.\n");
		            return;
				}
			}
        }
        catch ( ServiceException se ) {
            System.out.println("Exception=" + se.getMessage() + "\n");
        }
	}


    }
	
    public String getExeAction()
    {
        return exeAction;
    }
    
    public String getPrereqVersion()
    {
        return prereqVersion;
    }
    
private native String getRegKeyEnumerateWin(int HKEY, String key);
private native String getRegKeyValueWin(int HKEY, String key, String value);

    public String getRegistryKey()
    {
        return registryKey;
    }
    
    public boolean isSuccessFlag()
    {
        return successFlag;
    }
    
    /**
     * Walks the product tree two levels below the root, asking only for active beans; for each
     * grandchild whose installLocation starts with exeAction, used here as a path prefix, it
     * either points installLocation at file or, when file is null or empty, marks the bean
     * inactive.
     */
    public void loadInstallPath(String file)
    {
        try {
			Properties criteria = new Properties();
            ProductService service = (ProductService) getService( "productService" );
            String root = service.getProductTreeRoot( "/product.xml" );
			String queryAttributes[] = new String[2];
			queryAttributes[0] = "beanId";
			queryAttributes[1] = "installLocation";
			criteria.put("filter.active","True");
		Properties[] children = service.getProductBeanChildren( "/product.xml", root, queryAttributes, criteria );
		for (int i=0; i< children.length; i++){
			Properties[] grandChildren = service.getProductBeanChildren( "/product.xml", children[i].getProperty( "beanId"), queryAttributes, criteria );
			// An exception while handling one child abandons only that child's remaining
			// grandchildren; the outer loop moves on to the next child.
			try {
			for (int j = 0; j < grandChildren.length; j++) {
				String beanId = grandChildren[j].getProperty( "beanId" );
		        if (grandChildren[j].getProperty( "installLocation" ) != null && grandChildren[j].getProperty( "installLocation" ).startsWith( exeAction )==true) {
					if (file!=null && file.equals("")==false) {
						logEvent(this, "msg2", "Changing " + grandChildren[j].getProperty( "installLocation" ) + " to " + file);
			            service.setProductBeanProperty( "/product.xml", beanId, "installLocation", file );
		           	}
					else {
						Boolean active = new Boolean( false );
						logEvent(this, "msg2", "Websphere Application Server not installed, set " + beanId + ".active to False\n");
			            service.setProductBeanProperty( "/product.xml", beanId, "active", active );
					}
	            }
			}
			}
			catch (Exception e2) {
			}
		}

        }
        catch ( ServiceException se ) {
            System.out.println(se.getMessage());
            se.printStackTrace();
            
        }

    }
    
    /**
     * Reads the string value for registryKey with the same last-backslash split as execute; an
     * empty registryKey or a failed read returns the empty string.
     */
    public String retrieveValue()
    { 
        String keyRoot, valueName;
        String csdString = "";
        if ( registryKey.equals("") == false )
        {
            keyRoot = registryKey.substring( 0, registryKey.lastIndexOf("\\") );
            valueName = registryKey.substring( registryKey.lastIndexOf("\\")+1 );
            logEvent(this, "msg2", "Key Root=" + keyRoot + ", Value Name=" + valueName );
            try {
                csdString = winService.getStringValue( 4, keyRoot, valueName, false );
            }
            catch ( ServiceException se ) {
                logEvent(this, "err", "Win32RegistryService.getStringValue failed, " + se );
            }
        }
        return csdString;
    }
    
    public void setExeAction(String exec)
    {
        this.exeAction = exec;
    }
    
    public void setPrereqVersion(String ver)
    {
        this.prereqVersion = ver;
    }
    
private native boolean setRegKeyValueWin(int HKEY, String key, String value, String data);

    public void setRegistryKey(String key)
    {
        this.registryKey = key;
    }
    
    public void setSuccessFlag(boolean ok)
    {
        this.successFlag = ok;
    }
    
}
