/*
 * A control panel that exchanges CR-terminated text commands with a device over a serial line. The
 * Servo button sets sollwert from its field. The Distanz button sends "A" and shows the reply. The
 * Led button sends one of two commands depending on its checkbox. The Taster button sends two
 * queries and sets two checkboxes from the replies. sendData and receiveData frame every exchange,
 * sharing com and the serialString buffer, and they run inside action on the AWT event thread. run
 * loops forever, redrawing the offscreen image and repainting about every 40 ms once init has
 * built it.
 */
import app.Com;
import app.Parameters;

import core.SerialPort;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RegeBox1 extends Frame implements Runnable{
	
    private Thread m_thread = null;
    Image ausgabe;
    Graphics g;
    int sollwert= 350;
    Com com;
    int INLENGTH=16;
    int INTERMINATOR=13;
    char[] inString = new char[17];
    int kommando=0;
    TextField servoField, distanzField;
    Button servoButton= new Button("Servo");
    Button distanzButton= new Button("Distanz");
    Button ledButton= new Button("Led");
    Button tasterButton= new Button("Taster");
    Checkbox taster1, taster2, taster3, led;
    String puntenStr, pobenStr;
    int y;
    int sizex, sizey;
    boolean messung = false;
    int anz_messungen = 0;
    int [] istwerte = new int[501];
    double mittelsumme = 0;
    double mittelwert;
    /**
     * Reply buffer reused by receiveData, which empties it before each read, so a returned string
     * holds only the latest reply.
     */
    StringBuilder serialString;
    void init() {  
 		setLayout(null);  
 		setBackground(new Color(230, 230, 230));
		setSize(500, 500);
		setVisible(true);
  
		servoField=new TextField("80");
		servoField.setBounds(20,40,60,20);
		add(servoField);
		
		servoButton.setBounds(80,40,80,20);
		add(servoButton);
		
		distanzField=new TextField("90");
		distanzField.setBounds(20,70,60,20);
		add(distanzField);
		
		distanzButton.setBounds(80,70,80,20);
		add(distanzButton);

		ledButton.setBounds(230,40,80,20); 
		add(ledButton);
         
		tasterButton.setBounds(450,70,80,20); 
		add(tasterButton);       
		
		led = new Checkbox();
		led.setBounds(170,40,20,20); 
		add(led);           
		
		taster1 = new Checkbox();
		taster1.setBounds(170,70,20,20); 
		add(taster1);          
		
		taster2 = new Checkbox();
		taster2.setBounds(270,70,20,20); 
		add(taster2);           
           
		// Must exist before any button press, because receiveData calls delete on it.
		serialString = new StringBuilder();
		
		addWindowListener( new WindowAdapter() 
		 { 
			public void windowClosing( WindowEvent e ) 
			 { 
			  System.exit(0);
			 } // windowClosing
		 });
		this.setSize(new Dimension(800, 600));
		int sx = this.size().width;
		int sy = this.size().height;
		// sizex and sizey start at 0, so the image and g are created on the first call.
		if ((sx != sizex) || (sy != sizey))
		{
		sizex  = sx;
		sizey  = sy;
		// createImage needs a displayable frame, which is why setVisible(true) comes first.
		ausgabe = createImage(sx, sy);
		 g = ausgabe.getGraphics();
		}
		
		for(int h = 0; h < 500; h++)
		{
			istwerte[h] =0;			
		}
		
		try
		{
			SerialPort serialPort = new SerialPort();
			
			Parameters parameters =  new Parameters();
			// The connection is fixed to COM4 at 9600 baud. If construction fails, com stays null,
			// and sendData and receiveData print the resulting exceptions.
			parameters.setPort("COM4");
			parameters.setBaudRate("9600");
			
		    com= new Com(parameters);			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	    
   } //init  
  
   public void grafik_vorbereiten() {
		
		zeichneZyklus(g);	
		
   } //grafik_vorbereiten
  
  
  public void paint(Graphics g) {
		// Shows the offscreen image; all drawing goes through zeichneZyklus.
		g.drawImage(ausgabe, 0,  0, this);
  } //paint  

/** Momentan kein Update -- Image wird nur durch paint ausgegeben */  
  public void repaint(Graphics g) {  
		g.drawImage(ausgabe, 0,  0, this);
  } //repaint
  
  
  public void start() {     
    if(m_thread == null)
    {     
    //Thread mit aktuellem Objekt starten   
    //bzw. run wird ausgeführt 
    m_thread = new Thread(this); 
    m_thread.start();
    }
  } //start  
   
  
  public void stop()
  {   
	// stop the com port
	try 
	{
		// The port is closed before the thread check, so it is closed even when no thread was
		// started.
		com.close();
	} catch (Exception e) 
	{
		e.printStackTrace();
	}
	
   if(m_thread != null)
    {    
    m_thread.stop(); 
    m_thread = null;
    }
  } //stop  

/** Endlosschleife: Grafik vorbereiten und Fenster neu zeichnen */
  
  public void run()
  {
    for(;;)// Endlosschleife
    {
    	try
    	{
			long zeit1=  System.currentTimeMillis();
			grafik_vorbereiten();
			
			kommando=0;
			Integer sollwertObjekt = new Integer(sollwert);
			String codeString = sollwertObjekt.toString();
			
			if(y>=0){
			codeString=pobenStr;
			}
			codeString="2100";
    		// This pause sets the redraw rate; the loop does no serial traffic, so it does not
    		// interleave with action's exchanges.
    		Thread.sleep(40);
    		
    		long zeit2= System.currentTimeMillis();
		// The no-argument AWT repaint, which ends in paint, not the overload above.
		repaint();
	    long zeit3 = System.currentTimeMillis();
		
    		
    	}
    	catch (InterruptedException e)
    	{
    		stop();
    	}
    }
  } //run
  /** Zeichnet Zyklus auf bereits vorbereitetes Image */
  
  public void zeichneZyklus(Graphics m) {
	  double varianz = 0;
	   
	  // The labels sit just right of the checkboxes placed in init at x=170 and x=270.
	  m.drawString("Led", 195, 55);
	  m.drawString("Taster 1", 195, 85);
	  m.drawString("Taster 2", 295, 85); 
	  m.drawLine(10, 30, 10, 400);
	  m.drawLine(10, 400, 510, 400);
	  for (int t = 0; t < 500; t++)
	  {
		  // Each value is halved and drawn upward from y=400; a value of 300 reaches y=250.
		  m.drawLine(t+10, 400-istwerte[t]/2, t+10, 400-istwerte[t+1]/2);
	  }
	  if (anz_messungen>500)
	  {
		  mittelwert = mittelsumme/ anz_messungen;
		  m.drawString(Double.toString(mittelwert), 80, 40);
		  // Adds absolute deviations over the first 500 slots and divides by anz_messungen.
		  for(int t = 0; t < 500; t++)
		  {
			  varianz = varianz + Math.abs(istwerte[t] - mittelwert);  
		   
		  }
	      varianz = varianz/ anz_messungen;  
		  m.drawString(Double.toString(varianz), 280, 40);
	  }
  } //zeichneZyklus

  
  public boolean action(Event e, Object o) {
	// AWT's older event model calls action for button presses; returning true marks the event
	// handled.
	if(e.target == servoButton)
	{
		// Non-numeric text in servoField throws NumberFormatException out of action.
		sollwert = Integer.parseInt(servoField.getText()); 
		return true;
	}
	else if(e.target == distanzButton)
	{
		// The request goes out as 'A' then CR, and the reply is read up to a newline.
		sendData("A");
		String serielEingang = receiveData('A');
		// Drops the first reply character; "A123\n" shows as "123\n", since receiveData keeps the
		// newline. An empty reply makes substring(1) throw.
		String input = serielEingang.substring(1);
		
		System.out.println("Input:"+input);
		distanzField.setText(input); 
		return true;
	}
	else if(e.target == ledButton)
	{
		// A checked box sends "D5", an unchecked one "D6"; no reply is read for either.
		if(led.getState())
		{
			String command = "D5";
			sendData(command);
		}
		else
		{
			String command = "D6";
			sendData(command);
		}	
		return true;
	}
	else if(e.target == tasterButton)
	{
		String command = "D2";
		
		sendData(command);
		String tasterString = receiveData('D');
		
		// A '0' as the second reply character checks taster1, so "D0\n" checks it and "D1\n"
		// clears it. The reply needs at least two characters or charAt throws.
		if(tasterString.charAt(1) == '0')
			taster1.setState(true);
		else
			taster1.setState(false);
		
		// The second query is sent only after the first reply is consumed, so the two replies
		// cannot mix.
		command = "D3";
		sendData(command);
		tasterString = receiveData('D');
		
		if(tasterString.charAt(1) == '0')
			taster2.setState(true);
		else
			taster2.setState(false);
		return true;
	}
	return false;
  } //action  

  public void sendData(String command)
  {
	  try
	  {
			char code[] = command.toCharArray();
			// Sends one character at a time, then INTERMINATOR (13, CR) ends the command; "D5"
			// goes out as 'D','5',CR.
			for( int k = 0; k < code.length; k++)
			com.sendSingleData(code[k]);
			
			com.sendSingleData(INTERMINATOR);
	  } 
	  catch (Exception e)	
	  {
		// Send failures are only printed, so callers cannot tell whether a command went out.
		e.printStackTrace();
	  }
  }

  public String receiveData(char command)
  {
	  int counter = 0;
	  String buchstabe = new String();
	  try
	  {
		  // Empties the shared buffer so an earlier reply cannot prefix this one.
		  serialString.delete(0, serialString.length());
		  // Stops after a read returns exactly "\n" or after INLENGTH (16) reads. The newline is
		  // appended before the check, so it ends the returned string.
		  while(!buchstabe.equalsIgnoreCase("\n") && counter++ < INLENGTH)
		  {
			  buchstabe =com.receiveSingleString();
			  // Empty reads add nothing but still count toward the 16.
			  if(buchstabe.length()>0)
				  serialString.append(buchstabe);
			  
		  } 
	  }
	  catch(Exception e)
	  {
		  // On error, whatever was gathered so far is still returned.
		  e.printStackTrace();
	  }
	  System.out.println("Seriel:" +serialString.toString());
	  return serialString.toString();
  }
  
  public static void main(String[] args)
  {
	  RegeBox1 regelungsbox = new RegeBox1();
	  regelungsbox.init();
	  // run is called directly, so the redraw loop occupies the main thread.
	  regelungsbox.run();
  }

}
