/*
 * Tests Messrauschen against the box that BoxStandIn runs, or with no box when starten gets no
 * arguments. Each test builds and inits a fresh program through starten, then drives it through
 * waagrecht or by writing its fields and calling its methods directly. beenden then stops and
 * disposes the program and the box. gezeichneteTexte collects the strings that zeichneZyklus
 * draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import org.junit.After;
import org.junit.Test;

public class MessrauschenTest {

	BoxStandIn box;
	Messrauschen programm;

	/**
	 * With no arguments no box starts and box stays null, which is why beenden checks it before
	 * stopping it.
	 */
	void starten(String... boxArgs) throws Exception
	{
		if (boxArgs.length > 0)
			box = new BoxStandIn(boxArgs);
		programm = new Messrauschen();
		programm.init();
	}

	/**
	 * Sets the setpoint first, because the action event is sent as a click on the button would
	 * send it; a non-numeric setpoint may throw NumberFormatException.
	 */
	void waagrecht(String sollwert)
	{
		programm.sollwertField.setText(sollwert);
		programm.action(new Event(programm.waagrechtButton, Event.ACTION_EVENT, "Waagrecht"), "Waagrecht");
	}

	@After
	public void beenden() throws Exception
	{
		programm.stop();
		programm.dispose();
		if (box != null)
			box.stop();
	}

	@Test
	public void showsReadingsAndRecordsThemAfterWaagrecht() throws Exception
	{
		starten("stream");
		programm.start();
		// The test treats "120" as the field's text before any reading is shown.
		BoxStandIn.warten(() -> !programm.istwertField.getText().equals("120"));
		assertTrue(BoxStandIn.messwert(Integer.parseInt(programm.istwertField.getText())));

		waagrecht("320");
		BoxStandIn.warten(() -> programm.anz_messungen >= 3);
		programm.stop();
		assertEquals(320, programm.sollwert);
		double summe = 0;
		for (int i = 0; i < programm.anz_messungen; i++)
		{
			assertTrue(BoxStandIn.messwert(programm.istwerte[i]));
			summe += programm.istwerte[i];
		}
		// The readings are ints, so their double sum is exact and mittelsumme must match it with
		// delta 0.
		assertEquals(summe, programm.mittelsumme, 0);
	}

	@Test
	public void setpointThatIsNoNumberLeavesMeasurementOff() throws Exception
	{
		starten();
		try
		{
			waagrecht("abc");
		}
		catch (NumberFormatException e)
		{
		}
		assertFalse(programm.messung);
	}

	@Test
	public void readingOfOneDigitIsDropped() throws Exception
	{
		// Level 5 makes each streamed reading 5 plus -3 to 3, so 2 to 8: always one digit.
		starten("stream", "5");
		waagrecht("350");
		// The program's own thread is never started, so exactly these five calls read the line.
		for (int i = 0; i < 5; i++)
			programm.messwerte();
		assertEquals(42, programm.kommando);
		assertEquals("120", programm.istwertField.getText());
		assertEquals(0, programm.anz_messungen);
	}

	@Test
	public void meanAndDeviationAreDrawnAfter501Readings() throws Exception
	{
		starten();
		// 250 readings of 340, 250 of 360 and one of 350 sum to 175350, which is 501 * 350, so the
		// mean is 350.0.
		for (int i = 0; i < 500; i++)
			programm.istwerte[i] = i % 2 == 0 ? 340 : 360;
		programm.istwerte[500] = 350;
		programm.mittelsumme = 501 * 350;

		programm.anz_messungen = 500;
		assertEquals(Arrays.asList(), gezeichneteTexte());
		programm.anz_messungen = 501;
		// 500 readings lie 10 from the mean and one lies 0 from it, so the expected deviation is
		// the mean absolute distance 5000 / 501.
		assertEquals(Arrays.asList("350.0", Double.toString(5000.0 / 501)), gezeichneteTexte());
	}

	@Test
	public void eachCycleDrawsOnAClearedImage() throws Exception
	{
		starten();
		// Two passes with different readings: the pixel at (100, 250) must be back to the
		// background after the second pass, while (100, 300) must carry the second pass's drawing.
		Arrays.fill(programm.istwerte, 300);
		programm.grafik_vorbereiten();
		Arrays.fill(programm.istwerte, 200);
		programm.grafik_vorbereiten();
		BufferedImage bild = (BufferedImage) programm.ausgabe;
		assertEquals(programm.getBackground().getRGB(), bild.getRGB(100, 250));
		assertNotEquals(programm.getBackground().getRGB(), bild.getRGB(100, 300));
	}

	/** The strings that zeichneZyklus draws. */
	List<String> gezeichneteTexte()
	{
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The DebugGraphics log stream is static, so it is set before drawing; the PrintStream
		// flushes on every line.
		DebugGraphics.setLogStream(new PrintStream(log, true));
		DebugGraphics grafik = new DebugGraphics(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		grafik.setDebugOptions(DebugGraphics.LOG_OPTION);
		programm.zeichneZyklus(grafik);
		List<String> texte = new ArrayList<String>();
		// With LOG_OPTION each drawString is logged as Drawing string: "text", and the group
		// captures that text.
		Matcher m = Pattern.compile("Drawing string: \"([^\"]*)\"").matcher(log.toString());
		while (m.find())
			texte.add(m.group(1));
		return texte;
	}
}
