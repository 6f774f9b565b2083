import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the box stand-in through stubs/box.sh on /dev/COM4 for one test. */
class BoxStandIn {

	static final File COM4 = new File("/dev/COM4");

	private final Process prozess;
	private final File fehlerausgabe;

	BoxStandIn(String... args) throws Exception
	{
		fehlerausgabe = File.createTempFile("box", ".err");
		fehlerausgabe.deleteOnExit();
		List<String> befehl = new ArrayList<String>(Arrays.asList("stubs/box.sh"));
		befehl.addAll(Arrays.asList(args));
		prozess = new ProcessBuilder(befehl).redirectError(fehlerausgabe)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		warten(() -> COM4.exists());
	}

	/** What the box said on standard error. */
	String gesagt()
	{
		try
		{
			return new String(Files.readAllBytes(fehlerausgabe.toPath()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	void stop() throws Exception
	{
		prozess.destroy();
		prozess.waitFor();
	}

	/** Waits up to ten seconds for the condition. */
	static void warten(BooleanSupplier bedingung) throws InterruptedException
	{
		for (int i = 0; i < 200 && !bedingung.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(bedingung.getAsBoolean());
	}

	/** A reading of a box at level 350. */
	static boolean messwert(int wert)
	{
		return wert >= 347 && wert <= 353;
	}

	/** The readings recorded and the one shown are the box's. */
	static void pruefeMesswerte(int[] istwerte, int anzahl, TextField istwertField)
	{
		for (int i = 0; i < anzahl; i++)
			assertTrue(messwert(istwerte[i]));
		assertTrue(messwert(Integer.parseInt(istwertField.getText())));
	}
}
