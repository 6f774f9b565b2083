// Stand-in for the serial-port library's app.Parameters: holds the port name and baud rate that app.Com opens.
package app;

public class Parameters {

	private String port;
	private String baudRate;

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getPort()
	{
		return port;
	}

	public void setBaudRate(String baudRate)
	{
		this.baudRate = baudRate;
	}

	public String getBaudRate()
	{
		return baudRate;
	}
}
