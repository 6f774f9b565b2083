/*
 * Checks that SerPrint against a streaming box shows "120" and records nothing until Waagrecht,
 * and only afterwards records readings of level 350 give or take 3.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Event;

import org.junit.Test;

public class SerPrintTest {

	@Test
	public void readsNothingBeforeWaagrechtAndRecordsAfterIt() throws Exception
	{
		BoxStandIn box = new BoxStandIn("stream");
		SerPrint programm = new SerPrint();
		try
		{
			programm.init();
			programm.start();
			// At one streamed reading per 100 ms, about ten readings arrive during this second,
			// and none may be recorded.
			Thread.sleep(1000);
			assertEquals("120", programm.istwertField.getText());
			assertEquals(0, programm.anz_messungen);

			programm.action(new Event(programm.waagrechtButton, Event.ACTION_EVENT, "Waagrecht"), "Waagrecht");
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
