package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Running the end of hotfix installation logging.
 */
public class FinishHotfixLog extends WizardAction
{
    private String hotfixName = "";
    /** The Log file*/
    private String logFile = "";
    
	/**
	 * Execute hotfix log creation.
	 *
	 * @param  event The WizardBeanEvent that is part of *.*wizard.
	 */
    public void execute(WizardBeanEvent event)
    {
    	//Get the current date and format it to ASCII text
    	Date date = new Date();
        // The date is month/day/four-digit year and the time is 24-hour hours:minutes, both in the
        // default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String formatteddate = simpleDateFormat.format(date);
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        String formattedtime = simpleTimeFormat.format(date);
        
        // logFile goes through resolveString at run time, so it may contain wizard placeholders
        // such as $P(...).
        GSLogFile gsLogFile = GSLogFileFactory.getLogFile(new File(resolveString(logFile)));
        gsLogFile.log("--------------------------------------------------------------------------------");
        // The hotfix name, date and time are passed as arguments to the localized
        // HotfixLogEnd.message string.
        gsLogFile.log(resolveString("$L(GR_Strings, HotfixLogEnd.message, " + hotfixName + ", " + formatteddate + ", " + formattedtime + ")"));
    }


	/**
	 * Updates the WizardBuilderSupport.  Ensures that classes assocciated with
	 * this action appear in the InstallShield wi.jar file.
	 *
	 * @param support The places where class can be added
	 */
	public void build(WizardBuilderSupport support)
 	{
		super.build(support);

		try {
			// These classes are registered so they are packed into wi.jar.
			support.putClass(GSLogFileFactory.class.getName());
			support.putClass(GSLogFile.class.getName());
   			support.putClass(HotFixFilesLoggerFormatter.class.getName());
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}
	
	/**
	 * Sets the hotfixName.
	 * @param hotfixName The hotfixName to set
	 */
	public void setHotfixName(String hotfixName)
	{
		this.hotfixName = hotfixName;
	}

	/**
	 * Returns the hotfixName.
	 * @return String
	 */
	public String getHotfixName()
	{
		return hotfixName;
	}

	/**
	 * Sets the logFile.
	 * @param logFile The logFile to set
	 */
	public void setLogFile(String logFile)
	{
		this.logFile = logFile;
	}

	/**
	 * Returns the logFile.
	 * @return String
	 */
	public String getLogFile()
	{
		return logFile;
	}
}
