// Stand-in for the serial-port library's app.Com: opens the port of a Parameters with jSerialComm
// (8 data bits, no parity, 1 stop bit) and reads and writes single bytes on it.
package app;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;

public class Com {

	/** How long receiveSingleString waits for a byte, in milliseconds. */
	static final int WARTEZEIT = 100;

	private SerialPort port;

	public Com(Parameters parameters) throws IOException
	{
		port = SerialPort.getCommPort(parameters.getPort());
		port.setComPortParameters(Integer.parseInt(parameters.getBaudRate()), 8,
				SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, WARTEZEIT, 0);
		if (!port.openPort())
			throw new IOException("Cannot open port " + parameters.getPort());
	}

	/** Waits for the next byte and returns it as a char. */
	public char receiveSingleChar() throws IOException
	{
		int zeichen;
		while ((zeichen = read()) == -1)
			;
		return (char) zeichen;
	}

	/** The next byte as a one-character String, or "" when none comes within WARTEZEIT. */
	public String receiveSingleString() throws IOException
	{
		int zeichen = read();
		return zeichen == -1 ? "" : String.valueOf((char) zeichen);
	}

	/** One byte, or -1 when none came within WARTEZEIT. */
	private int read() throws IOException
	{
		byte[] b = new byte[1];
		int n = port.readBytes(b, 1);
		if (n < 0)
			throw new IOException("Port " + port.getSystemPortName() + " cannot be read");
		return n == 0 ? -1 : b[0] & 0xFF;
	}

	public void sendSingleData(int data) throws IOException
	{
		write(new byte[] { (byte) data }, 1);
	}

	/** Sends the first length characters of text. */
	public void sendString(String text, int length) throws IOException
	{
		write(text.getBytes(), length);
	}

	private void write(byte[] b, int length) throws IOException
	{
		if (port.writeBytes(b, length) != length)
			throw new IOException("Port " + port.getSystemPortName() + " cannot be written");
	}

	public void close()
	{
		port.closePort();
	}
}
