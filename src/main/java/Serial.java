/*
 * Shows the same plotting window but drives the serial exchange itself. Each pass of run sends the
 * fixed command "S100" and a carriage return, waits, reads the reply and shows it. Polling begins
 * on the first pass, and the button handler action only resets the counters and turns on
 * recording. zeichneZyklus plots the stored readings and, once 501 are stored, prints their mean
 * and mean absolute deviation. main calls init and then runs run directly.
 */
import app.Com;
import app.Parameters;

import core.SerialPort;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

public class Serial extends Frame implements Runnable {
	
	private Thread m_thread = null;
	Image ausgabe;
	Graphics g;
	int sollwert=350;
	Com com;
	int INLENGTH = 16;
	int INTERMINATOR = 13;
	char[] inString = new char[17];
    int kommando = 0;
	TextField waagrechtField;
	TextField sollwertField;
	Button waagrechtButton = new Button("Waagrecht");
	TextField punten, poben, istwertField;
	String puntenStr, pobenStr;
	int y;	
	int sizex, sizey;
	boolean messung = false;
	int anz_messungen = 0;
	/**
	 * Index 500 is read as the end point of the last plotted segment.
	 */
	int istwerte[]= new int[501];
	double mittelsumme = 0.0;
	double mittelwert;

	
	
	void init()
	{
		this.setLayout(null);
		this.setBackground(new Color(230,230,230));
		this.setSize(500,500);
		this.setVisible(true);
		waagrechtField = new TextField("80");
		waagrechtField.setBounds(20, 40, 50, 20);
		add(waagrechtField);
		waagrechtButton = new Button("Waagrecht");
		waagrechtButton.setBounds(80, 40, 80, 20);
		add(waagrechtButton);
		punten = new TextField("90");
		punten.setBounds(20, 70, 80, 20);
		add(punten);
		poben = new TextField("70");
		poben.setBounds(20, 100, 80, 20);
		add(poben);
		istwertField = new TextField("120");
		istwertField.setBounds(200, 40, 80, 20);
		add(istwertField);
		sollwertField = new TextField("200");
		sollwertField.setBounds(200, 70, 80, 20);
		add(sollwertField);
		
		pobenStr = poben.getText();
		puntenStr = punten.getText();
		
		addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent e) 
		  {
		    System.exit(0);
		  }
		});
		
		setSize(new Dimension(800,600));
		int sx = size().width;
         int sy = size().height;
         if (sx != sizex || sy != sizey) {
             sizex = sx;
             sizey = sy;
             ausgabe = this.createImage(sx, sy);
             g = ausgabe.getGraphics();
          }
        for(int i = 0; i<500; i++)
        {
        	istwerte[i]=0;
        }
        
		// Serielle Schnittstelle initialisieren
		try{
			SerialPort cs = new SerialPort();
			List<String> portsFree = cs.getFreeSerialPort();
			if (portsFree != null) {
				if (portsFree.size() > 0){
					Iterator<String> it = portsFree.iterator();
					while(it.hasNext()){
						System.out.println("Free port: " + it.next());
					}
				}
			}
			Parameters params = new Parameters();
			// Port and baud rate are fixed. The free-port list is only printed.
			params.setPort("COM4");params.setBaudRate("9600");
			com = new Com(params);
		}catch(Exception e){e.printStackTrace();}
		
	}
	
public void grafik_vorbereiten() 	
{
	zeichneZyklus(g);
}
	
public void paint(Graphics g2d) 
{
	g2d.drawImage(ausgabe,0,0,this);
}
	
public void repaint(Graphics g2d) 
{
	g2d.drawImage(ausgabe,0,0,this);
}

public void start() {
	// main does not call this. It runs run on the main thread.
	if (m_thread == null) {
		m_thread = new Thread(this);
          m_thread.start();
      }
}

public void stop () 
{
	try {
		com.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	if (m_thread != null) {
		m_thread.stop();
		m_thread = null;
    }
}
	
/**
 * One pass does the following in order: draw, send, wait 40 ms, read the reply, pause 100 ms,
 * repaint and show the timings.
 */
public void run()
{ 
	char[] buf = new char[15];
	while(true)
	{
		try
		{	
		long zeit1, zeit2, zeit3;
		zeit1 = System.currentTimeMillis();
		grafik_vorbereiten();
		Integer sollwertObjekt = new Integer(sollwert);
		String codeString = sollwertObjekt.toString();
		if (y >= 0)
		{
			codeString = pobenStr;
		}
		
		// This assignment replaces whatever the lines above chose, so every pass sends "S100".
		codeString="S100";
		try {
		
		for (int index = 0; index < codeString.toCharArray().length; index++) {
			
		}
		com.sendString(codeString,4);
		// 13 is the carriage-return code, which is the same terminator the reply loop stops on.
		com.sendSingleData(INTERMINATOR);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Gives the device time to answer before the first character is read.
		Thread.sleep(40);
		zeit2 = System.currentTimeMillis();
		
		try {
			int i = 0;
			buf[i] = com.receiveSingleChar();
			Thread.sleep(20);
			// Stops once '\r' is stored or after five characters. For "S123\r" this is buf[0..4].
			while (buf[i] != '\r' && ++i < 5) {
				buf[i] = com.receiveSingleChar();
				Thread.sleep(20);
			}
			String anz ="";
			
			// Digits go into anz; 'S' only sets kommando.
			for (int j = 0; j < 6; j++) {
				switch (buf[j]) {
				case '0':
					anz+= buf[j];
					break;
				case '1':
					anz+= buf[j];
					break;
				case '2':
					anz+= buf[j];
					break;
				case '3':
					anz+= buf[j];
					break;
				case '4':
					anz+= buf[j];
					break;
				case '5':
					anz+= buf[j];	
					break;
				case '6':
					anz+= buf[j];
					break;
				case '7':
					anz+= buf[j];
					break;
				case '8':
					anz+= buf[j];
					break;
				case '9':
					anz+= buf[j];
					break;
				case 'S':
					kommando = 42;
					break;
				}
			}
			// If the reply has no digits, anz is empty and parseInt throws. The catch below then
			// skips storing for this pass.
			int istwert = Integer.parseInt(anz);
			istwertField.setText(anz);
			System.out.println("K" +istwert);
		    y=sollwert-istwert;
		    // Adds to each cycle, so zeit3-zeit1 includes these 100 ms on top of the 40 ms wait.
		    Thread.sleep(100);
			if ((messung) && (anz_messungen < 501))
			{
				istwerte[anz_messungen]=istwert;
				anz_messungen++;
				mittelsumme += istwert;
			}
			} catch (Exception e) {
				e.printStackTrace();
			
			}

				
	
			repaint();
			zeit3 = System.currentTimeMillis();
			// Overwrites the input fields with ms timings: the time to the end of the wait, then
			// the whole pass.
			poben.setText((zeit2-zeit1) +"");
			punten.setText((zeit3-zeit1) +"");
		} catch (InterruptedException ie) {
			stop();
		}
	}
}

public void zeichneZyklus (Graphics g)
{
	double varianz = 0.0;
	g.clearRect(0, 0, sizex, sizey);
	g.drawLine(10, 30,  10, 400);
    g.drawLine(10, 400,  510, 400);
    for(int i = 0; i<500; i++)
    {
    	g.drawLine(i+10, 400 - istwerte[i]/2, i+10, 400 -istwerte[i+1]/2);
    }
    
    // The count stops at 501, so this runs only once the buffer is full.
    if (anz_messungen > 500)
    {
    	mittelwert = mittelsumme/anz_messungen;
    	g.drawString(Double.toString(mittelwert),80,40);
    	for (int i = 0; i<501; i++)
    	{
    		varianz += Math.abs(istwerte[i]-mittelwert);
    	}
    	varianz /= anz_messungen;
    	g.drawString(Double.toString(varianz), 280,40);
    }
}
	
/**
 * Unlike the polling in run, this only sets sollwert and restarts recording from index 0.
 */
public boolean action(Event evt, Object arg) 
{		 
	if (evt.target == waagrechtButton) 
	{
		    sollwert=Integer.parseInt(sollwertField.getText());
		    pobenStr = poben.getText();
		    puntenStr = punten.getText();
		    messung = true;
		    anz_messungen = 0;
		    mittelsumme = 0.0;
		    return true;
	}
		    return false;
}
	
public static void main(String[] args) 
{
	Serial r =new Serial();
	r.init();
	r.run();
}  		
}
