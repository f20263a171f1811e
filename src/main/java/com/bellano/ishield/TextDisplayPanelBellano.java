/*
 * Supplies the text a wizard panel displays, taken either from a localizable text property or from
 * a file packaged into the installer at build time. At build time, build registers the resource
 * bundle and view classes and, for a local-file source, stores the base file and optionally one
 * copy per selected locale under names prefixed with the bean id. At run time, getTextImpl reads
 * the stored copy back through getFileResource, which tries the default locale's variant, country
 * and language names before the unlocalized name. The bytes then have CRLF turned into LF and are
 * decoded. The setters call propertyChanged so a view can refresh.
 */
package com.bellano.ishield;

import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TextDisplayPanelBellano extends WizardPanel {

	/**
	 * Codes accepted by setContentType; any other value makes it throw IllegalArgumentException.
	 */
	public static final int TEXT_CONTENT_TYPE = 1;
	public static final int HTML_CONTENT_TYPE = 2;
	
	/**
	 * Text source codes; setTextSource does not check them, and getTextImpl and build handle any
	 * value other than LOCAL_FILE as the text property.
	 */
	public static final int TEXT_PROPERTY = 1;
	public static final int LOCAL_FILE = 2;
		
	/**
	 * Scopes passed to LocaleUtils.createLocalizedFileName; build stores localized files with
	 * VARIANT scope only, while getFileResource also asks for COUNTRY and LANGUAGE scope names.
	 */
	private static final int LOCALE_SCOPE_NO_LOCALE = 0;
	private static final int LOCALE_SCOPE_LANGUAGE = 1;
	private static final int LOCALE_SCOPE_COUNTRY = 2;
	private static final int LOCALE_SCOPE_VARIANT = 3;
	
	/**
	 * A $L resolver expression, resolved by getTextImpl only when the text is shown.
	 */
	private String text = "$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanelBellano.text)";
	private int textSource = TEXT_PROPERTY;
	/**
	 * A null, empty or blank value makes readTextSource decode with the platform default charset.
	 */
	private String fileEncoding = "";
	/**
	 * build replaces this with its resolved value, so run-time lookups use the same name that the
	 * storage names were built from; an empty name makes readTextSource return "".
	 */
	private String fileName = "";
	private boolean includeLocalizedFiles = false;
	private int contentType = HTML_CONTENT_TYPE;
	private boolean showBorder = false;
	/**
	 * When true, the file's contents are passed through resolveString, so resolver expressions
	 * inside the file are expanded.
	 */
	private boolean resolveFileContents = false;
	/**
	 * An empty or unresolvable message makes queryEnter skip the busy indicator.
	 */
	private String busyMessage = "";
	/**
	 * Read by the Swing view on entry; an empty value keeps the wizard's own Next label.
	 */
	private String nextButtonText = "";
		
	public TextDisplayPanelBellano() {
		super();
		setDescription("$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanelBellano.description)");
	}
	public void build(WizardBuilderSupport bu) {
		super.build(bu);
	    try {
	        // add the resource bundle for our text strings
	        bu.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources");

	        // The view component's anonymous inner class is registered separately by its binary
	        // name, alongside the outer class.
	        bu.putClass(SwingTextBellano.class.getName());
			bu.putClass("com.bellano.ishield.SwingTextBellano$1");
		} catch (IOException e) {
			// A failure to add these is only logged, and the rest of build still runs.
			bu.logEvent(this, "err", e);
		}

        if (getTextSource() == LOCAL_FILE) {
        	// get the value for the filename
        	fileName = resolveString(fileName, "fileName", bu);
        	// A name that resolves to null stops build before any file is packaged.
        	if (fileName == null) {
            	return;
        	}

			// The base copy is stored with a null locale, so its storage name has no locale part;
			// if it is missing, this is logged as an error.
			buildFile(bu, fileName, null);
			
			// Each selected locale gets its own lookup with VARIANT scope; a missing localized
			// file is only logged as a warning.
			if (includeLocalizedFiles) {
				Locale[] locales = bu.getSelectedLocales();
				for (int i = 0; i < locales.length; i++) {
					buildFile(bu, fileName, locales[i]);
				}
			}
        }
	}
	private void buildFile(WizardBuilderSupport bu, String fileName, Locale locale) {
		try {
			File localizedFile;
			if (locale != null) {
				localizedFile = new File(LocaleUtils.createLocalizedFileName(fileName, locale, LOCALE_SCOPE_VARIANT));
			}
			else {
				localizedFile = new File(fileName);
			}
			if (localizedFile.exists()) {
				FileInputStream fis = new FileInputStream(localizedFile);
				try {
					// The finally block closes the stream even when putResource throws; that
					// IOException is then logged as a warning below.
					bu.putResource(fis, createStorageName(fileName, locale, LOCALE_SCOPE_VARIANT));
				} finally {
					fis.close();
				}
			}
			else {
				bu.logEvent(this, (locale != null ? "wrn" : "err"), localizedFile + " does not exist");
			}
        }
        catch (IOException e) {
            logEvent(this, "wrn", e);
        }
		
	}
	/**
	 * Builds the bean id, an underscore and FileUtils.getName of the (optionally localized) file
	 * name, so files with the same name in different panel beans get different storage names.
	 */
	private String createStorageName(String fileName, Locale locale, int localeScope) {
		String localeFileName = fileName;
		if (locale != null) {
			localeFileName = LocaleUtils.createLocalizedFileName(fileName, locale, localeScope);
		}
		return getBeanId() + "_" + FileUtils.getName(localeFileName);
	}
	/**
	 * Works on raw bytes before decoding: a 13 directly followed by 10 is dropped, and a lone 13
	 * is kept. For example, 65,13,10,66 becomes 65,10,66 with idx ending at 3.
	 */
	private byte[] convertCrLfToLf(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		int idx=0;
		
		
		for (int i=0; i<bytes.length; i++) {
			// if we find a linefeed remove any preceded carriage return
			if (bytes[i] == 13) {
				if (i+1 < bytes.length) {
					if (bytes[i+1] == 10) {
						// Skipping the CR here lets the copy below write the LF at the new index.
						i++; 
					}
				}
			}
			
			result[idx++] = bytes[i];
			
		}
		
		// trim
		byte[] trimmedResult = new byte[idx];
		// The output is never longer than the input, so the full-size buffer is cut down to the
		// idx bytes actually written.
		System.arraycopy(result, 0, trimmedResult, 0, idx);
		
	    return trimmedResult;
	}
	public String getBusyMessage() {
		return busyMessage;
	}
	public String getNextButtonText() {
		return nextButtonText;
	}
    public int getContentType() {
		return contentType;
	}	
    public String getFileEncoding() {
		return fileEncoding;
	}	
    public String getFileName() {
		return fileName;
	}
    private InputStream getFileResource(String fileName) throws IOException {
    	InputStream is;
		if (includeLocalizedFiles) {
			// Each lookup that fails with IOException falls through to a broader name: variant,
			// then country, then language, then no locale.
			String sStorageName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_VARIANT);
			try {
				// first check for a match on locale, language, country, and variant
				is = getResource(sStorageName).openStream();
			}
			catch (IOException e) {
				try {
					// next check for a match on locale, language, and country
					sStorageName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_COUNTRY);
					is = getResource(sStorageName).openStream();
				}
				catch (IOException e2) {
					try {
						// next check for a match on locale and language
						sStorageName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_LANGUAGE);
						is = getResource(sStorageName).openStream();
					}
					catch (IOException e3) {
						// The log names the language-scope storage name; an IOException from the
						// final unlocalized lookup propagates to readTextSource.
						logEvent(this, "wrn", "could not open resource for "+sStorageName);
						is = getResource(createStorageName(fileName, null, LOCALE_SCOPE_NO_LOCALE)).openStream();	
					}
				}
			}
		}
		else {
			is = getResource(createStorageName(fileName, null, LOCALE_SCOPE_NO_LOCALE)).openStream();
		}
		
		return is;
    }
    public boolean getIncludeLocalizedFiles() {
		return includeLocalizedFiles;
	}
    public String getText() {
	return text;
    }
	/**
	Returns the text to display, read from the file when the text source is a local file.
	*/
	protected String getTextImpl() {
		// check if this is a file 
		if (getTextSource() == LOCAL_FILE) {
			String fileText = readTextSource();
			// Resolution of file contents is optional, whereas text from the property is always
			// resolved.
			if (isResolveFileContents()) {
				return resolveString(fileText);
			}
			else {
				return fileText;
			}
		}

		return resolveString(getText());
	}
    public int getTextSource() {
		return textSource;
	}
	public boolean isResolveFileContents() {
		return resolveFileContents;
	}
    public boolean isShowBorder() {
		return showBorder;
	}
    public boolean queryEnter(WizardBeanEvent event) {
		String message = resolveString(busyMessage);
		// The busy message is set before the superclass decides whether the panel may be entered.
		if (message != null && message.length() > 0) {
	        event.getUserInterface().setBusy(message); 
		}    	
		return super.queryEnter(event);
	}
    /**
     * Any Throwable while opening, copying or decoding is logged, the streams are closed quietly,
     * and the text returned stays "" unless decoding had already succeeded.
     */
    private String readTextSource() {
		if (fileName == null || fileName.equals("")) {
			return "";
		}
		
		String fileText = "";
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = getFileResource(fileName);
			baos = new ByteArrayOutputStream();		
			FileUtils.copy(is, baos);
			// An unknown encoding name throws here, is caught below, and yields empty text.
			if (fileEncoding != null && fileEncoding.trim().length()>0) {
				fileText = new String(convertCrLfToLf(baos.toByteArray()), fileEncoding);
			} 
			else {
				fileText = new String(convertCrLfToLf(baos.toByteArray()));
			}
			is.close();
			baos.close();
		}
		catch (Throwable t) {
			logEvent(this, "wrn", t);
			try {
				if (is != null) {
					is.close();
				}
			} 
			catch (Exception e) {}
			try {
				if (baos != null) {
					baos.close();
				}
			}
			catch (Exception e) {}
		}
		return fileText;
	}
	public void setBusyMessage(String message) {
		busyMessage = message;
	}
	public void setNextButtonText(String nextButtonText) {
		this.nextButtonText = nextButtonText;
	}
    public void setContentType(int value) {
		if (value == TEXT_CONTENT_TYPE || value == HTML_CONTENT_TYPE) {
			contentType = value;
			propertyChanged("contentType");
		}
		else {
			throw new IllegalArgumentException("invalid content type");
		}
	}	
    public void setFileEncoding(String value) {
		fileEncoding = value;
		propertyChanged("fileEncoding");
	}	
    public void setFileName(String fileName) {
		this.fileName = fileName;
		propertyChanged("fileName");
	}
    public void setIncludeLocalizedFiles(boolean b) {
		includeLocalizedFiles = b;
		propertyChanged("includeLocalizedFiles");
	}
	public void setResolveFileContents(boolean b) {
		resolveFileContents = b;
		propertyChanged("resolveFileContents");
	}
    public void setShowBorder(boolean value) {
		showBorder = value;
		propertyChanged("showBorder");
	}	
    /**
     * Sets the text that is displayed in the panel.
     */
    public void setText(String text) {
	this.text = text;
	propertyChanged("text");
    }
	/**
	 * The value is stored unchecked; see the text source codes above.
	 */
	public void setTextSource(int value) {
		textSource = value;
		propertyChanged("textSource");
	}	
	
}
