/*
 * Reads and edits the Windows registry through the installer's registry service and copies what it
 * finds into product bean properties. execute picks a branch from exeAction, ignoring case:
 * FEATURES activates beans named by registry value names, CLASSPATH and PATH add an entry to a
 * system environment value, the WASpath, WPpath and HTTPpath actions read an install root and pass
 * it to loadInstallPath, and the other actions set, delete or create registry values and keys.
 * registryKey is shared state, and several branches repoint it with setRegistryKey before getValue
 * reads it. execute fetches the registry service field that getValue and selectFeatures use, so
 * those two rely on execute running first.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class NTregistryWA extends WizardAction {
	/**
	 * Holds a backslash-separated registry path, or a "prefix:entry" pair for PATH and CLASSPATH;
	 * how it is split depends on exeAction.
	 */
	public String registryKey = "";
	/**
	 * Chooses the branch in execute, matched ignoring case; a value that matches no branch only
	 * produces the log line.
	 */
	public String exeAction = "";
	private Win32RegistryService Win32RegService;

	final static String HKLM ="HKEY_LOCAL_MACHINE";

	final static String WAS_STRING ="WASfiles";
	final static String HTTP_STRING ="IBMHTTPfiles";
	final static String NTREG_PATH ="SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\PATH";
	final static String NTREG_CLASSPATH ="SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\CLASSPATH";
	
	/**
	 * Declares the two services that getService later asks for.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("win32RegistryService");
		support.putRequiredService("productService");
	}

	private native boolean deleteRegKeyValueWin(int HKEY,String KeyName,String ValueName);
	private native boolean deleteRegKeyWin(int HKEY,String KeyName,String ValueName);

	public void execute(WizardBeanEvent event) {
		try { // obtain the registry service
				// A failed lookup is only printed, and execution goes on with whatever the field
				// held before.
				Win32RegService = (Win32RegistryService) getService("win32RegistryService");
			} catch (ServiceException e) {
				System.out.println("Unable to open Win32RegistryService, exception=" + e);
			}
			logEvent(this, "msg2", "exeAction=" + exeAction + ", registryKey="+resolveString(registryKey));

		if (exeAction.equalsIgnoreCase("FEATURES")) selectFeatures();
		else
			if (exeAction.equalsIgnoreCase("CLASSPATH")||exeAction.equalsIgnoreCase("PATH")){
				// registryKey has the form "pre:<entry>" or "<position>:<entry>"
				registryKey=resolveString(registryKey);
				String entryKey=registryKey;
				// Splits at the first colon, so a drive letter stays inside the entry:
				// "pre:C:\x\bin;" gives Path "pre" and PathValue "C:\x\bin;". registryKey must
				// contain a colon, otherwise substring receives -1 and throws.
				String Path=registryKey.substring(0,registryKey.indexOf(":"));
				String PathValue=registryKey.substring(registryKey.indexOf(":")+1);

				String currValue = "";
				String newValue = "";
				String NTREG = "";

				// Drops a single trailing separator, so "C:\x\bin;" becomes "C:\x\bin" and the
				// joins below do not double it.
				if (PathValue.endsWith(";")){PathValue=PathValue.substring(0,PathValue.length()-1);}

				if (exeAction.equalsIgnoreCase("CLASSPATH")) NTREG = this.NTREG_CLASSPATH;
				else  NTREG = this.NTREG_PATH;
				
				// Splits the constant at its last backslash into the Environment key and the value
				// name PATH or CLASSPATH.
				String subKeyName=NTREG.substring(0,NTREG.lastIndexOf("\\"));
				String valueName=NTREG.substring(NTREG.lastIndexOf("\\")+1);

				// registryKey holds the environment path while the value is written. The "pre:" form
				// is put back at the end, so a repeated run parses it again.
				setRegistryKey(NTREG);

				try {
					// If the value is missing, currValue stays "" and the new value is built from
					// the entry alone. A value that is there but cannot be read is left unchanged.
					currValue=Win32RegService.getStringValue(4,subKeyName,valueName,false);
				} catch (ServiceException e) {
					logEvent(this, "err", "Win32RegistryService.getStringValue failed, "+e);
					try {
						// A failure to list the value names is treated the same as a value that
						// exists but cannot be read.
						for (String name : Win32RegService.getKeyValueNames(4,subKeyName))
							if (name.equalsIgnoreCase(valueName)) currValue=null;
					} catch (ServiceException e2) {currValue=null;}
				}

				// find if entry exists
				if (currValue==null) logEvent(this, "err", exeAction+" not changed.\n");
				else if (currValue.toLowerCase().indexOf(PathValue.toLowerCase())==-1) {
					logEvent(this, "msg1", PathValue+" added to "+ exeAction.toString()+".\n");
					// With "pre", current "A;B" and entry "C", the result is "C;A;B". Any other
					// prefix appends, giving "A;B;C". When the current value is empty, prepending
					// gives "C;" and appending gives ";C".
					if (Path.equalsIgnoreCase("pre")) newValue=PathValue+";"+currValue;
					else {
						if (!currValue.endsWith(";")) currValue=currValue+";";
						newValue=currValue+PathValue; 
					}
					try {
						Win32RegService.setStringValue(4,subKeyName,valueName,true,newValue);
					} catch (ServiceException e) {
						logEvent(this, "err", "win32SetRegistryValue failed, "+e);
					}
				}
				else 
					logEvent(this, "msg2", PathValue+" already exists in "+ exeAction.toString()+".\n");
				// Restores the original "prefix:entry" text that was saved before the environment
				// path replaced it.
				setRegistryKey(entryKey);
			}
			else {
				if (exeAction.equalsIgnoreCase("INSTpath"))	{
					// Uses registryKey unchanged as key plus value name. An empty result leaves
					// installLocation as it was.
					String value = getValue();
					if (!value.equals("")){
						try {
								logEvent(this, "msg2", "InstallPath="+value+"\n");
								((ProductService) getService("productService")).setProductBeanProperty("/product.xml","product","installLocation",value);
							}
						catch (ServiceException e) {logEvent(this, "err", "Unable to set Install Path."+e);}
					}
				}
				else
					if (exeAction.equalsIgnoreCase("WASpath")) {
						String enumeration=getEnumeration();
						// Points registryKey at the APPSERVER_ROOT value under the last enumerated
						// subkey so getValue reads it. An empty read passes "" on, and
						// loadInstallPath then deactivates the matching beans.
						setRegistryKey(registryKey+"\\"+enumeration+"\\APPSERVER_ROOT");
						String value = getValue();
						if (!value.equals("")) loadInstallPath(value);
						else loadInstallPath("");
					} else
						if (exeAction.equalsIgnoreCase("WPpath")) {
							String enumeration=getEnumeration();
							// Unlike WASpath, this branch stops when no subkey exists and adds
							// "\Personalization" to the root it finds.
							if (enumeration.length()<1) {
								logEvent(this, "msg2", "Websphere Application Server not detected.");
								return;
							}
							setRegistryKey(registryKey+"\\"+enumeration+"\\APPSERVER_ROOT");
							String value = getValue();
							if (!value.equals("")) loadInstallPath(value+"\\Personalization");
							else loadInstallPath("");
						}
						else
							if (exeAction.equalsIgnoreCase("HTTPpath")) {
								String enumeration=getEnumeration();
								// Same sequence as WASpath, but reads the ServerRoot value.
								setRegistryKey(registryKey+"\\"+enumeration+"\\ServerRoot");
								String value = getValue();
								if (!value.equals("")) loadInstallPath(value);
								else loadInstallPath("");
							}
							else
								if (exeAction.equalsIgnoreCase("SETvalue")) {
									// Splits from the right into key, value name and data:
									// "Software\X\Ver\1.0" gives data "1.0", key "Software\X" and
									// name "Ver". Each piece is resolved separately, and
									// registryKey keeps the shortened form after execute.
									String valueData=resolveString(registryKey.substring(registryKey.lastIndexOf("\\")+1));
									registryKey=registryKey.substring(0,registryKey.lastIndexOf("\\")); //get three peices
									String KeyName=resolveString(registryKey.substring(0,registryKey.lastIndexOf("\\")));
									String ValueName=resolveString(registryKey.substring(registryKey.lastIndexOf("\\")+1));
									logEvent(this, "msg2", "Key="+KeyName+"\nName="+ValueName+"\nValue="+valueData);
									try {
										Win32RegService.setStringValue(4,KeyName,ValueName,true,valueData);
									} catch (ServiceException e) {logEvent(this, "err", "win32SetRegistryValue failed, "+e);}
								}
								else
									if (exeAction.equalsIgnoreCase("DELETEvalue")) {
										// Splits at the last backslash into key and value name,
										// without resolveString, unlike SETvalue.
										String KeyRoot=registryKey.substring(0,registryKey.lastIndexOf("\\"));
										String ValueName=registryKey.substring(registryKey.lastIndexOf("\\")+1);
										try {
											Win32RegService.deleteValue(4,KeyRoot,ValueName,false);
										} catch (ServiceException e) {logEvent(this, "err", "win32DeleteRegistryValue failed, "+e);}
									}
									else
										if (exeAction.equalsIgnoreCase("CREATEkey")) {
											System.out.println("registryKey="+registryKey);
											String KeyRoot=registryKey.substring(0,registryKey.lastIndexOf("\\"));
											String KeyName=registryKey.substring(registryKey.lastIndexOf("\\")+1);
											System.out.println("Attempting to Create a Key="+KeyRoot+" "+KeyName);
											try {
												Win32RegService.createKey(4,KeyRoot,KeyName);
											} catch (ServiceException e) {logEvent(this, "err", "win32CreateRegistryFolder failed, "+e);}
										}
										else
											if (exeAction.equalsIgnoreCase("DELETEkey")) {
												String KeyRoot=registryKey.substring(0,registryKey.lastIndexOf("\\"));
												String KeyName=registryKey.substring(registryKey.lastIndexOf("\\")+1);
												try {
													// This key name is deleted only when the service
													// reports its Components subkey empty; any other key
													// is deleted at once.
													if (KeyName.equalsIgnoreCase("BtoBi Managers")){
														if(Win32RegService.isKeyEmpty(4,registryKey+"\\Components")) {
															logEvent(this, "msg2", "No entries in Components, deleting BtoBi Managers Key");
															Win32RegService.deleteKey(4,KeyRoot,KeyName,false);
														}
														else logEvent(this, "msg2", "Entries in Components, NOT deleting BtoBi Managers Key");
													}
													else Win32RegService.deleteKey(4,KeyRoot,KeyName,false);
												} catch (ServiceException e) {logEvent(this, "err", "win32DeleteRegistryFolder failed, "+e);}
											}
			}
	}

	/**
	 * Fetches the service itself, so it works even when execute did not set the field. An empty
	 * registryKey or a failed lookup returns "".
	 */
	public String getEnumeration() {
		String Enumerated="";
		if (!registryKey.equals("")) {
			try { // obtain the registry service and take the last subkey
					Win32RegService = (Win32RegistryService) getService("win32RegistryService");
					String [] subkeyArray=Win32RegService.getSubkeyNames(4,registryKey);
					// Takes the last name in the order the service returns them; none gives "".
					if (subkeyArray.length>0) Enumerated=subkeyArray[subkeyArray.length-1];
				} catch (ServiceException e) {
					System.out.println("Unable to open Win32RegistryService, exception=" + e);
				}
		}
		return Enumerated;
	}

	public String getExeAction() {return exeAction;}

	private native String getRegKeyEnumerateWin(int ParentKey,String KeyPath);

	private native String getRegKeyValueWin(int ParentKey,String KeyPath,String KeyName) ;

	public String getRegistryKey() {return registryKey;}

	/**
	 * Reads registryKey as key plus final value name and returns "" when registryKey is empty or
	 * the read fails. The failure is logged at msg2, not err. A non-empty registryKey needs a
	 * backslash, otherwise substring receives -1.
	 */
	public String getValue() {
		String Value="";
		if (!registryKey.equals("")) {
			String subKeyName=registryKey.substring(0,registryKey.lastIndexOf("\\"));
			String valueName=registryKey.substring(registryKey.lastIndexOf("\\")+1);
			logEvent(this, "msg2", "Key Root="+subKeyName+", Value Name="+valueName);

			try {
				Value=Win32RegService.getStringValue(4,subKeyName,valueName,false);
			} catch (ServiceException e) {
				logEvent(this, "msg2", "Win32RegistryService.getStringValue failed, "+e);
			}
		}
		return Value;
	}

	/**
	 * Walks two levels of active beans, first the children of the tree root and then their
	 * children, and acts only on those whose installLocation starts with the current exeAction
	 * text.
	 */
	public void loadInstallPath(String value) {
		// Get product bean
		try  {
			ProductService productService = (ProductService) getService("productService");
			String treeRoot = productService.getProductTreeRoot("/product.xml");

			String[] propertyNames = { "beanId", "installLocation" };
			Properties filter = new Properties();
			filter.put("filter.active", "True");

			Properties[] father = productService.getProductBeanChildren("/product.xml", treeRoot, propertyNames, filter);

			for (int p=0; p< father.length; p++){
				// get bean's children
				Properties[] child = productService.getProductBeanChildren("/product.xml", father[p].getProperty("beanId"), propertyNames, filter);

				try{
					for (int i=0; i< child.length; i++) {
						String beanId_String=child[i].getProperty("beanId");
						String myLocatation=child[i].getProperty("installLocation");

						if (myLocatation!= null && myLocatation.startsWith(exeAction)) {
							// A null or empty value marks the bean inactive; any other value
							// replaces its installLocation.
							if (value == null || value.equals(""))	{
								Boolean setToActive = new Boolean(false);
								logEvent(this, "msg2", "Websphere Application Server not installed, set "+beanId_String+".active to False\n");
								productService.setProductBeanProperty("/product.xml",beanId_String,"active",setToActive);
							}
							else	{
								logEvent(this, "msg1", beanId_String+"'s install path changed to "+value);
								productService.setProductBeanProperty("/product.xml",beanId_String,"installLocation",value);
							}
						}
					}
				}	//try
				catch(Exception e){
					// Catching here per parent lets the loop go on to the remaining parents after
					// one group fails.
					System.out.println(e.getMessage());
				}
			} // for int p
		} // try service
		catch (ServiceException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Treats each value name under registryKey, upper-cased, as a bean id and sets that bean
	 * active. Zero names logs an error instead.
	 */
	public void selectFeatures() {
		Boolean logicalValue = new Boolean(true);
		String[] keyNames;
		logEvent(this, "msg2", "exeAction=" + exeAction + ", registryKey="+resolveString(registryKey));

		try {keyNames=Win32RegService.getKeyValueNames(4, registryKey);
			if (keyNames.length>0){
				for (int i=0;i<keyNames.length;i++){
					// A failure for one name is logged, and the loop continues with the next name.
					try {
						logEvent(this, "msg2", "Setting "+keyNames[i].toUpperCase()+"="+logicalValue.toString()+"\n");
						((ProductService) getService("productService")).setProductBeanProperty("/product.xml",keyNames[i].toUpperCase(),"active",logicalValue);
					}
					catch (ServiceException e) {logEvent(this, "err", "Unable to select Features."+e);}
				}
			}
			else logEvent(this, "err", "No Features detected, verify that the base is installed.\n");
		} catch (ServiceException e) {System.out.println("Unable to open Win32RegistryService, exception=" + e);}
	}

	public void setExeAction(String new_action) {exeAction=new_action;}

	private native boolean setRegKeyValueWin(int ParentKey,String KeyPath,String KeyName,String KeyValue);

	/**
	 * The other branches call this to repoint getValue before reading.
	 */
	public void setRegistryKey(String new_key) {registryKey=new_key;}
}
