import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
			Thread.sleep(1000);
			assertEquals("120", programm.istwertField.getText());
			assertEquals(0, programm.anz_messungen);

			programm.action(new Event(programm.waagrechtButton, Event.ACTION_EVENT, "Waagrecht"), "Waagrecht");
			BoxStandIn.warten(() -> programm.anz_messungen >= 3);
			programm.stop();
			for (int i = 0; i < programm.anz_messungen; i++)
				assertTrue(BoxStandIn.messwert(programm.istwerte[i]));
			assertTrue(BoxStandIn.messwert(Integer.parseInt(programm.istwertField.getText())));
		}
		finally
		{
			programm.stop();
			programm.dispose();
			box.stop();
		}
	}
}
