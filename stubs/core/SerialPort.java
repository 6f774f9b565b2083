// Stand-in for the serial-port library's core.SerialPort: lists the machine's serial ports through jSerialComm.
package core;

import java.util.ArrayList;
import java.util.List;

public class SerialPort {

	/** The names of the serial ports on this machine. */
	public List<String> getFreeSerialPort()
	{
		List<String> ports = new ArrayList<String>();
		for (com.fazecast.jSerialComm.SerialPort port : com.fazecast.jSerialComm.SerialPort.getCommPorts())
			ports.add(port.getSystemPortName());
		return ports;
	}
}
