/*
 * Tests TextDisplayPanelBellano and its SwingTextBellano view in three ways: in a scripted wizard
 * after a plain first panel, directly on a frame built on the event thread, and with a file text
 * source bundled by an ArchiveBuilder build. The wizard case checks that the Next caption is
 * replaced only while the panel shows, that the busy message is set, and that the HTML text
 * reaches the text pane. The file case checks which localized file is read under each default
 * locale.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.installshield.archive.ArchiveBuilder;
import com.installshield.product.Product;
import com.installshield.product.ProductTree;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextDisplayPanelBellanoTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test( timeout = 60000 )
	public void showsTheTextWithTheBusyMessageAndTheNextCaption() throws Exception
	{
		final ScriptedUI ui = new ScriptedUI();
		final TextDisplayPanelBellano panel = new TextDisplayPanelBellano();
		panel.setText( "<b>Read me</b>" );
		panel.setBusyMessage( "Preparing..." );
		panel.setNextButtonText( "Install" );
		final List seen = new ArrayList();
		// The same step serves both panels. On the first panel the view of the panel under test is
		// still null, so only the caption is recorded there, which the three-entry result below
		// confirms.
		Runnable step = new Runnable() {
			public void run()
			{
				Component next = ui.getNavigationController().next();
				seen.add( ( (AbstractButton)next ).getText() );
				if ( panel.getView() != null )
					seen.add( Boolean.valueOf( ( (JTextPane)ScriptedUI.find( (TextDisplayPanelBellanoSwingImpl)panel.getView(), JTextPane.class ) ).getText().contains( "<b>Read me</b>" ) ) );
				ScriptedUI.click( next );
			}
		};
		ui.steps.add( step );
		ui.steps.add( step );

		ui.run( ui.wizard( tmp.getRoot(), new WizardBean[] { new UserInputPanelBellano(), panel } ) );
		// The first caption is whatever the first panel shows, so it is compared against itself.
		// The second panel must show Install and its text.
		assertEquals( Arrays.asList( new Object[] { seen.get( 0 ), "Install", Boolean.TRUE } ), seen );
		// Exactly one busy message, the panel's own, was set during the whole run.
		assertEquals( Arrays.asList( new Object[] { "Preparing..." } ), ui.busy );
		// After the run the Next button carries the first caption again, so the panel's caption
		// did not outlast the panel.
		assertEquals( seen.get( 0 ), ( (AbstractButton)ui.getNavigationController().next() ).getText() );
	}

	@Test
	public void theTextStaysWhenTheBorderOrContentTypeChangesOnScreen() throws Exception
	{
		final String[] shown = new String[2];
		// The Swing components are built and changed on the event thread, and invokeAndWait lets
		// the results be asserted afterwards.
		SwingUtilities.invokeAndWait( new Runnable() {
			public void run()
			{
				JFrame frame = new JFrame();
				SwingTextBellano text = new SwingTextBellano( "Read me", SwingTextBellano.PLAIN_TEXT, false );
				frame.getContentPane().add( text );
				// pack makes the component displayable, so the border and content type are changed
				// while it is on screen.
				frame.pack();
				text.setShowBorder( true );
				// Plain text shows in a JTextArea, which must still hold the text after the border
				// is turned on.
				shown[0] = ( (JTextArea)ScriptedUI.find( text, JTextArea.class ) ).getText();
				text.setContentType( SwingTextBellano.HTML );
				// HTML content shows in a JTextPane, whose getText returns markup around the text,
				// so only containment is checked.
				shown[1] = ( (JTextPane)ScriptedUI.find( text, JTextPane.class ) ).getText();
				frame.dispose();
			}
		} );
		assertEquals( "Read me", shown[0] );
		assertTrue( shown[1], shown[1].contains( "Read me" ) );
	}

	private File write( String name, String text ) throws Exception
	{
		File file = new File( tmp.getRoot(), name );
		FileOutputStream out = new FileOutputStream( file );
		// Writes in ISO-8859-1, the encoding set on the panel, so each umlaut and sharp s takes
		// one byte.
		out.write( text.getBytes( "ISO-8859-1" ) );
		out.close();
		return file;
	}

	/** The file of the default locale is bundled and read in its encoding; other locales get the plain file. */
	@Test
	public void fileSourceReadsTheLocaleVariantInItsEncoding() throws Exception
	{
		File readme = write( "readme.txt", "Hello\r\nworld" );
		// The German variant sits beside readme.txt and carries the locale suffix the panel picks
		// up under Locale.GERMANY.
		write( "readme_de_DE.txt", "Gr\u00fc\u00dfe\r\naus Z\u00fcrich" );
		TextDisplayPanelBellano panel = new TextDisplayPanelBellano();
		panel.setBeanId( "readme" );
		panel.setTextSource( TextDisplayPanelBellano.LOCAL_FILE );
		panel.setFileName( readme.getPath() );
		panel.setFileEncoding( "ISO-8859-1" );
		panel.setIncludeLocalizedFiles( true );
		File installer = tmp.newFolder( "installer" );
		Wizard wizard = new ScriptedUI().wizard( installer, new WizardBean[] { panel } );
		ArchiveBuilder builder = new ArchiveBuilder( installer, wizard, new ProductTree( new Product() ) );
		builder.setSelectedLocales( new Locale[] { Locale.GERMANY } );
		// Building with only GERMANY selected bundles the German file, which getTextImpl then
		// reads.
		builder.build();
		Locale locale = Locale.getDefault();
		try
		{
			Locale.setDefault( Locale.GERMANY );
			// The CRLF line ends come back as single LF characters.
			assertEquals( "Gr\u00fc\u00dfe\naus Z\u00fcrich", panel.getTextImpl() );
			// FRANCE has no variant, so the plain readme is read.
			Locale.setDefault( Locale.FRANCE );
			assertEquals( "Hello\nworld", panel.getTextImpl() );
		}
		finally
		{
			// The default locale is process-wide, so it is restored to keep other tests
			// unaffected.
			Locale.setDefault( locale );
		}
	}
}
