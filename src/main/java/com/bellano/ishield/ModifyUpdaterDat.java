package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Wizard action that appends the hotfix name, wrapped in angle brackets, to
 * Uninstall.AC/Updater.dat under the install location.
 */
public class ModifyUpdaterDat extends WizardAction {

    private String hotfixName = "";
    
    @Override
    public void execute(WizardBeanEvent event)
    {
        // If the file is missing or unreadable, getBody returns "", so the file is rewritten with
        // only the new entry. Existing content is kept only when the read succeeds.
        String updaterDatBody = getBody();
        // Each run adds one entry. For example, "<HF1>" followed by hotfixName "HF2" gives
        // "<HF1><HF2>". Running the action twice with the same name adds a duplicate.
        updaterDatBody += '<' + hotfixName + '>';
        writeDat(updaterDatBody);
    }

    /**
     * Returns the whole current file text, or "" on any IOException. The text is decoded with the
     * platform default charset.
     */
    private String getBody()
    {
        String temp = "";
        
        try {
            StringBuffer buffer = new StringBuffer();
            String Path = resolveString( "$P(absoluteInstallLocation)" );
            Path += "/Uninstall.AC/Updater.dat";
            FileInputStream fis;
            fis = new FileInputStream(Path);
            InputStreamReader isr = new InputStreamReader(fis);
            Reader in = new BufferedReader(isr);
            int ch;
            // Reads one char at a time until read() returns -1 at end of stream.
            while ((ch = in.read()) > -1) {
              buffer.append((char)ch);
            }
            in.close();
            temp = buffer.toString();
        } catch(IOException ex) {
            temp = "";
        }
        return temp;
    }

    /**
     * Overwrites Updater.dat with body, creating the Uninstall.AC folder first if needed. IO
     * errors are swallowed.
     */
    private void writeDat(String body)
    {
        try {
            String Path = resolveString( "$P(absoluteInstallLocation)" );
            Path+= "/Uninstall.AC";
            File uninstallFolder=new File(Path);
            if(!uninstallFolder.exists())
            {
                uninstallFolder.mkdir();
            }
            // Checked again after mkdir, because mkdir may fail or the path may be an existing
            // regular file.
            if(uninstallFolder.exists() && uninstallFolder.isDirectory())
            {
                Path += "/Updater.dat";
                
                File dest= new File(Path);
                FileOutputStream out = new FileOutputStream(dest);
                // Encodes with the platform default charset, the same one getBody decodes with.
                byte[] bytes = body.getBytes();
                out.write (bytes, 0, bytes.length);
                out.close();
            }    

        } catch(IOException ex) {
        }
        
    }

    public void setHotfixName(String hotfixName) {
        this.hotfixName = hotfixName;
    }

    public String getHotfixName() {
        return hotfixName;
    }
}
