/*
 * Runs Regelungsbox against a streaming box, clicks Waagrecht, starts it, and checks three or more
 * recorded readings and the shown one lie within 347 to 353.
 */
import java.awt.Event;

import org.junit.Test;

public class RegelungsboxTest {

	@Test
	public void recordsTheBoxsReadings() throws Exception
	{
		BoxStandIn box = new BoxStandIn("stream");
		Regelungsbox programm = new Regelungsbox();
		try
		{
			programm.init();
			programm.action(new Event(programm.waagrechtButton, Event.ACTION_EVENT, "Waagrecht"), "Waagrecht");
			programm.start();
			BoxStandIn.warten(() -> programm.anz_messungen >= 3);
			programm.stop();
			BoxStandIn.pruefeMesswerte(programm.istwerte, programm.anz_messungen, programm.istwertField);
		}
		finally
		{
			// Runs even when a check fails, so no box process is left behind.
			programm.stop();
			programm.dispose();
			box.stop();
		}
	}
}
