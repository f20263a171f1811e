/*
 * Writes the opening of one hotfix run to the resolved log file. It writes two blank lines, then a
 * localized start line carrying the hotfix name and the current date and time, then a dashed
 * separator. The build step adds the log helper classes.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes Hotfix Log.
 */
public class StartHotfixLog extends WizardAction {
    
    private String hotfixName = "";
    private String logFile = "";
    
    public void execute(WizardBeanEvent event)
    {
        Date date = new Date();

        // Date and time come from one Date, so both describe the same moment. HH is the 24-hour
        // clock, so a run at a quarter past two in the afternoon shows 14:15.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String formatteddate = simpleDateFormat.format(date);

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        String formattedtime = simpleTimeFormat.format(date);
        
         GSLogFile gsLogFile = GSLogFileFactory.getLogFile( new File( resolveString( this.logFile ) ) );
         
         gsLogFile.log( "" );
         gsLogFile.log( "" );
         // The name, date and time are spliced into the $L argument list as the message's
         // parameters.
         gsLogFile.log( resolveString( "$L(GR_Strings, HotfixLogStart.message, "+this.hotfixName+", "+formatteddate+", "+formattedtime+")" ) );
         gsLogFile.log( "--------------------------------------------------------------------------------" );
    }

    public void build(WizardBuilderSupport support) {
        super.build( support );
        
        try {
            support.putClass( GSLogFileFactory.class.getName() );
            support.putClass( GSLogFile.class.getName() );
            support.putClass( HotFixFilesLoggerFormatter.class.getName() );
        }

        catch( IOException ioex) {
            logEvent( this, "err", ioex );
        }
    }

    public void setHotfixName(String hotfixName) {
        this.hotfixName = hotfixName;
    }

    public String getHotfixName() {
        return hotfixName;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLogFile() {
        return logFile;
    }
}
