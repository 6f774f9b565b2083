// Stand-in for the control box at the other end of COM4 (distance sensor, servo, LED, two push buttons).
// Reads the programs' commands, each ended by CR, on standard input and writes its replies on standard
// output, the serial line; box.sh beside it joins it to /dev/COM4. What it says for its user goes to
// standard error.
//
//   java Box stream|answer [level] [button1] [button2]
//
// stream: a reading "S<value>\r" every 100 ms unasked; answer: nothing unasked. In both modes
// "S..." gets a reading, "A" gets "A<distance>\r\n", "D2" and "D3" get "D<level of button 1 or 2>\r\n"
// (0 is pressed), "D5" and "D6" switch the LED on and off; anything else gets no answer.
// A reading and the distance are the level (350) plus a few units of noise, never below 0;
// the buttons' levels are 1, released, unless given.
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Box {

	static OutputStream leitung = System.out;
	static int pegel = 350;
	static String taster1 = "1", taster2 = "1";

	public static void main(String[] args) throws IOException
	{
		if (args.length > 1)
			pegel = Integer.parseInt(args[1]);
		if (args.length > 2)
			taster1 = args[2];
		if (args.length > 3)
			taster2 = args[3];
		if (args.length > 0 && args[0].equals("stream"))
			new Thread(new Runnable() {
				public void run()
				{
					try
					{
						for (;;)
						{
							senden("S" + messwert() + "\r");
							Thread.sleep(100);
						}
					}
					catch (Exception e)
					{
						System.exit(0);
					}
				}
			}).start();

		InputStream eingang = System.in;
		StringBuilder kommando = new StringBuilder();
		int zeichen;
		while ((zeichen = eingang.read()) != -1)
		{
			if (zeichen == 13)
			{
				antworten(kommando.toString());
				kommando.setLength(0);
			}
			else if (zeichen != 10)
				kommando.append((char) zeichen);
		}
		System.exit(0);
	}

	static void antworten(String kommando) throws IOException
	{
		if (kommando.startsWith("S"))
			senden("S" + messwert() + "\r");
		else if (kommando.equals("A"))
			senden("A" + messwert() + "\r\n");
		else if (kommando.equals("D2"))
			senden("D" + taster1 + "\r\n");
		else if (kommando.equals("D3"))
			senden("D" + taster2 + "\r\n");
		else if (kommando.equals("D5"))
			System.err.println("LED on");
		else if (kommando.equals("D6"))
			System.err.println("LED off");
	}

	static int messwert()
	{
		return Math.max(0, pegel + new Random().nextInt(7) - 3);
	}

	static synchronized void senden(String antwort) throws IOException
	{
		leitung.write(antwort.getBytes());
		leitung.flush();
	}
}
