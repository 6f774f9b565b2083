/*
 * Drives a serial device in a fixed cycle and plots its replies. Each pass of run redraws the
 * offscreen image, sends a four-character code twice with a CR after each, waits 40 ms, then reads
 * one reply of up to five characters and parses its digits as the current reading. The reading
 * goes to istwertField, and y becomes sollwert minus the reading. Once the Waagrecht button has
 * switched collection on, readings also go into istwerte until 501 are stored, after which
 * zeichneZyklus prints their mean and mean absolute deviation. main calls init first because it
 * creates the image, the controls and com.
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
import java.util.List;

public class Regelungsbox extends Frame implements Runnable{
	
    private Thread m_thread = null;
    Image ausgabe;
    Graphics m;
    /**
     * Target value; action reloads it from sollwertField, and run subtracts each reading from it
     * into y.
     */
    int sollwert= 350;
    Com com;
    int INLENGTH=16;
    int INTERMINATOR=13;
    char[] inString = new char[17];
    int kommando=0;
    TextField waagrechtField, sollwertField;
    Button waagrechtButton= new Button("Waagrecht");
    TextField punten, poben, istwertField;
    String puntenStr, pobenStr;
    int y;
    int sizex, sizey;
    /**
     * False until the Waagrecht button is pressed, so readings are shown but not stored before
     * then.
     */
    boolean messung = false;
    /**
     * Incremented only while below 501, so the test for more than 500 in zeichneZyklus means
     * exactly 501.
     */
    int anz_messungen = 0;
    /**
     * 501 slots let zeichneZyklus read istwerte[t+1] for t up to 499 and average all 501.
     */
    int [] istwerte = new int[501];
    double mittelsumme = 0;
    double mittelwert;
    void init() {  
 		setLayout(null);  
 		setBackground(new Color(230, 230, 230));
		setSize(500, 500);
		setVisible(true);
  
		waagrechtField=new TextField("80");
		waagrechtField.setBounds(20,40,50,20);
		add(waagrechtField);
		
		waagrechtButton=new Button("Waagrecht");
		waagrechtButton.setBounds(80,40,80,20);
		add(waagrechtButton);
		
		punten=new TextField("90");
		punten.setBounds(20,70,80,20);
		add(punten);

		poben=new TextField("70");
		poben.setBounds(20,100,80,20); 
		add(poben);
         
		istwertField=new TextField("120");
		istwertField.setBounds(200,40,80,20); 
		add(istwertField);         
		
		sollwertField=new TextField("200");
		sollwertField.setBounds(200,70,80,20); 
		add(sollwertField);           
           
		pobenStr = poben.getText();
		puntenStr = punten.getText();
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
		// sizex and sizey start at 0, so the first call always creates the image.
		if ((sx != sizex) || (sy != sizey))
		{
		sizex  = sx;
		sizey  = sy;
		// createImage needs a displayable frame, hence setVisible(true) earlier in init.
		ausgabe = createImage(sx, sy);
		 m = ausgabe.getGraphics();
		}
		
		for(int h = 0; h < 500; h++)
		{
			istwerte[h] =0;			
		}
		
		try
		{
			SerialPort serialPort = new SerialPort();
			// The free ports are only printed; COM4 is opened below regardless.
			List<String> ports = serialPort.getFreeSerialPort();
			if(ports != null && ports.size()>0 )
				for(String port : ports)
				System.out.println("Free port: " + port);
			
			Parameters parameters =  new Parameters();
			parameters.setPort("COM4");
			parameters.setBaudRate("9600");
			
		    com= new Com(parameters);			 
		}
		catch(Exception e)
		{
			// A failure leaves com null, and run's send and read blocks then print exceptions
			// every cycle.
			e.printStackTrace();
		}	    
   } //init  
  
   public void grafik_vorbereiten() {
		zeichneZyklus(m);	
		
   } //grafik_vorbereiten
  
  
  public void paint(Graphics g) {
		// Shows the image filled by zeichneZyklus.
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
		// Closes the port first, so it is released even if m_thread is null.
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

/** Endlosschleife: Code senden, Antwort lesen, Grafik neu zeichnen */
  
  public void run()
  {
	// Allocated once before the loop and reused by every reply.
	char buff[] = new char[15];
    for(;;)// Endlosschleife
    {
    	try
    	{
			long zeit1=  System.currentTimeMillis();
			// Draws the data collected up to the previous cycle, before this cycle's exchange.
			grafik_vorbereiten();
			
			kommando=0;
			Integer sollwertObjekt = new Integer(sollwert);
			String codeString = sollwertObjekt.toString();
			
			if(y>=0){
			codeString=pobenStr;
			}
			codeString="2100";
    	    
    	    try
    	    {
    	    	char code[] = codeString.toCharArray();
    	    	for(int i = 0; i < code.length; i++)
    	    	{}
    	    	// Hands com the code and the length 4, then a CR; the same pair is sent twice per
    	    	// cycle.
    	    	com.sendString(codeString, 4);
    	    	com.sendSingleData(INTERMINATOR);
    	    	
    	    	
    	    	com.sendString(codeString, 4);
    	    	com.sendSingleData(INTERMINATOR);
    	    }
    	    catch(Exception e)
		    {
		    	// A send failure is printed and the cycle still goes on to the read.
		    	e.printStackTrace();
		    }
    	    
    		Thread.sleep(40);
    		
    		long zeit2= System.currentTimeMillis();
    	    try
    			{
    	    	
    				int h=0;
    				// Reads until CR (13) or until five characters are stored, pausing 20 ms after
    				// each.
    				buff[h] = com.receiveSingleChar();
    				Thread.sleep(20);
    				while (buff[h] != INTERMINATOR  ) {
    					h++;
    					if (h >= 5)
    						break;
    					buff[h] = com.receiveSingleChar();
    					Thread.sleep(20);
    				 }
    				
    				String anz = new String();
    				// Keeps only digits, in order; '3','4','5',CR yields "345". 'S' sets kommando
    				// instead.
    				for(int k=0;k< 5;k++)
    				{
    					switch (buff[k])
    					{
    						   case '0': anz = anz + buff[k]; break;
    						   case '1': anz = anz + buff[k]; break;
    						   case '2': anz = anz + buff[k]; break;
    						   case '3': anz = anz + buff[k]; break;
    						   case '4': anz = anz + buff[k]; break;
    						   case '5': anz = anz + buff[k]; break;
    						   case '6': anz = anz + buff[k]; break;
    						   case '7': anz = anz + buff[k]; break;
    						   case '8': anz = anz + buff[k]; break;
    						   case '9': anz = anz + buff[k]; break;
    						   case 'S': kommando = 42; break;
    						   
    					}
    				}
    				
    				// With no digits, anz is empty, so parseInt throws. The catch below prints it,
    				// and the cycle skips the update and the 100 ms pause.
    				int istwert = Integer.parseInt(anz);
    				istwertField.setText(anz);
    				
    				
    				// y holds the deviation from the target; for example, sollwert 350 and reading
    				// 345 give 5.
    				y=sollwert-istwert;
    				Thread.sleep(100);
    				// Stores the reading and adds it to the sum until 501 are in.
    				if (messung && anz_messungen < 501)
    				{
    					istwerte[anz_messungen] = istwert;
    					anz_messungen++;
    					mittelsumme = mittelsumme + istwert;
    				}
    				
    			}catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    	    
		// The no-argument AWT repaint, which leads to paint.
		repaint();
	    long zeit3 = System.currentTimeMillis();
		// poben shows milliseconds for drawing, sending and the 40 ms pause, and punten adds the
		// read, parsing and the 100 ms pause.
		poben.setText(""+(zeit2-zeit1));
		punten.setText(""+(zeit3-zeit1));
    		
    	}
    	catch (InterruptedException e)
    	{
    		// stop closes the port and clears m_thread, but the loop continues.
    		stop();
    	}
    }
  } //run
  /** Zeichnet Zyklus auf bereits vorbereitetes Image */
  
  public void zeichneZyklus(Graphics m) {
	  double varianz = 0;
	  // Clears the reused image so the previous curve does not remain.
	  m.clearRect(0, 0, sizex, sizey);
	  m.drawLine(10, 30, 10, 400);
	  m.drawLine(10, 400, 510, 400);
	  for (int t = 0; t < 500; t++)
	  {
		  // Halves each reading and draws upward from y=400; 300 reaches y=250.
		  m.drawLine(t+10, 400-istwerte[t]/2, t+10, 400-istwerte[t+1]/2);
	  }
	  if (anz_messungen>500)
	  {
		  // mittelsumme holds the sum of all 501 stored readings.
		  mittelwert = mittelsumme/ anz_messungen;
		  m.drawString(Double.toString(mittelwert), 80, 40);
		  for(int t = 0; t < 501; t++)
		  {
			  // Absolute deviations, not squares, so the printed figure is the mean absolute
			  // deviation.
			  varianz = varianz + Math.abs(istwerte[t] - mittelwert);  
		   
		  }
	      varianz = varianz/ anz_messungen;  
		  m.drawString(Double.toString(varianz), 280, 40);
	  }
  } //zeichneZyklus
  
  
  public boolean action(Event e, Object o) {
	// AWT's older event model calls action for button presses; true marks the event handled.
	if(e.target == waagrechtButton)
	{
		// Non-numeric text in sollwertField throws NumberFormatException out of action.
		sollwert = Integer.parseInt(sollwertField.getText()); 
		pobenStr = poben.getText();
		puntenStr = punten.getText();
		messung = true;
		// Resetting the count and the sum restarts collection; new readings overwrite istwerte
		// from slot 0.
		anz_messungen =0;
		mittelsumme = 0;
		return true;
	}
	return false;
  } //action  
  public static void main(String[] args)
  {
	  Regelungsbox regelungsbox = new Regelungsbox();
	  regelungsbox.init();
	  // Calling run directly keeps the cycle on the main thread, which never returns.
	  regelungsbox.run();
  }

}
