/*
 * Tests the RegeBox1 buttons against a box in answer mode at level 350, with button 1 at 0
 * (pressed) and button 2 at 1 (released). Each test inits a fresh program in starten, and beenden
 * stops the program and then the box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RegeBox1Test {

	BoxStandIn box;
	RegeBox1 programm;

	@Before
	public void starten() throws Exception
	{
		box = new BoxStandIn("answer", "350", "0", "1");
		programm = new RegeBox1();
		programm.init();
	}

	@After
	public void beenden() throws Exception
	{
		programm.stop();
		programm.dispose();
		box.stop();
	}

	void druecken(Button knopf)
	{
		// Passes the button's label as the action argument, as a click would.
		programm.action(new Event(knopf, Event.ACTION_EVENT, knopf.getLabel()), knopf.getLabel());
	}

	@Test
	public void distanzShowsTheBoxsDistance()
	{
		druecken(programm.distanzButton);
		assertTrue(BoxStandIn.messwert(Integer.parseInt(programm.distanzField.getText().trim())));
	}

	@Test
	public void tasterTicksThePressedButton()
	{
		druecken(programm.tasterButton);
		assertTrue(programm.taster1.getState());
		assertFalse(programm.taster2.getState());
	}

	@Test
	public void ledSwitchesTheBoxsLed() throws Exception
	{
		programm.led.setState(true);
		druecken(programm.ledButton);
		// The box answers D5 and D6 by writing LED on and LED off to standard error, which gesagt
		// reads back.
		BoxStandIn.warten(() -> box.gesagt().endsWith("LED on\n"));
		programm.led.setState(false);
		druecken(programm.ledButton);
		BoxStandIn.warten(() -> box.gesagt().endsWith("LED on\nLED off\n"));
	}

	/**
	 * The timeout fails the test if receiveData waits forever instead of returning when no byte
	 * comes.
	 */
	@Test(timeout = 10000)
	public void readingEndsWhenTheBoxSaysNothing()
	{
		assertEquals("", programm.receiveData('A'));
	}

	@Test
	public void servoTakesTheSetpointFromItsField()
	{
		programm.servoField.setText("120");
		druecken(programm.servoButton);
		assertEquals(120, programm.sollwert);
	}
}
