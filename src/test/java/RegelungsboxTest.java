import static org.junit.Assert.assertTrue;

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
