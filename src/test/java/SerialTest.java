/*
 * Checks that Serial, against a box that speaks only when asked, records at least three readings
 * within 347 to 353 after Waagrecht.
 */
import java.awt.Event;

import org.junit.Test;

public class SerialTest {

	@Test
	public void recordsTheBoxsAnswersToS100() throws Exception
	{
		BoxStandIn box = new BoxStandIn("answer");
		Serial programm = new Serial();
		try
		{
			programm.init();
			programm.action(new Event(programm.waagrechtButton, Event.ACTION_EVENT, "Waagrecht"), "Waagrecht");
			programm.start();
			// In answer mode each reading needs an S command, so the count grows only while Serial
			// keeps asking.
			BoxStandIn.warten(() -> programm.anz_messungen >= 3);
			programm.stop();
			BoxStandIn.pruefeMesswerte(programm.istwerte, programm.anz_messungen, programm.istwertField);
		}
		finally
		{
			programm.stop();
			programm.dispose();
			box.stop();
		}
	}
}
