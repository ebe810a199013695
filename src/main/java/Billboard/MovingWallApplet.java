/*
 * Reads the applet parameters and builds a canvas holding up to three pictures plus a controller
 * that animates it. A 100 ms Clock drives the controller. init does all the wiring, start starts
 * the clock, and stop silences the sound and stops the clock. The optional frame image is drawn on
 * the applet behind the canvas, which is placed absolutely at WallX/WallY.
 */
package Billboard;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/** Applet which manages a moving wall. 
 */
public final class MovingWallApplet extends Applet{
    /**
     * Name, type and description of each parameter, returned by getParameterInfo.
     */
    private String [][] info ={
        {"FrameImage","relative URL","image used as frame"},
        {"SoundFile","relative URL","sound played during loop"},
        {"MovingWait","time in 1/100 seconds","wait time till move to next pict"},
        {"WallX","nr of pixels","x Kordinate of pictures"},
        {"WallY","nr of pixels","y Kordinate of pictures"},
        {"PictHeight","nr of pixels","Height of the Picture"},
        {"PictWidth","nr of pixels","Width of the Picture"},
        {"ImageN","relative URL","Image to show, N=1,2,3"},
        {"LinkN","relative URL","Link to show, N=1,2,3"}
    };

    String [] ImageFilenames,Links;
    Clock clock;
    MovingWallController theController;
    Image frameImage;


    int wallX=30;
    int wallY=32;
    int wallHeight,wallWidth;

    protected final int maxPicts=3;


    public void init() {
      // Parameters override the field initialisers; a missing WallY gives 30, not 32.
      wallX=getIntParam("WallX",30);
      wallY=getIntParam("WallY",30);
      wallHeight=getIntParam("PictHeight",200);
      wallWidth=getIntParam("PictWidth",200);

      // At most maxPicts names are kept for images and for links.
      ImageFilenames=getStringArrayParam("Image",maxPicts);
      Links=getStringArrayParam("Link",maxPicts);


      String SoundFile=getParameter("SoundFile");
      String FrameImage=getParameter("FrameImage");

      if (FrameImage!=null)
	frameImage=getImage(getDocumentBase(),FrameImage);

      // Ticks every 100 ms, so the default MovingWait of 40 means roughly four seconds between
      // moves.
      clock=new Clock(100);

      MovingWallCanvas theWall=new MovingWallCanvas();
      theWall.init(this,ImageFilenames, wallWidth, wallHeight);

      theController=new MovingWallController();
      theController.init(this,theWall,Links,SoundFile,getIntParam("MovingWait",40));
      clock.addClockWatcher(theController);

      // A null layout keeps the position and size given by reshape.
      setLayout(null);
      theWall.reshape(wallX,wallY,wallWidth,wallHeight);
      add(theWall);
      theWall.show();
    };

    /**  returns the Integer Parameter  param. If not present, returns preset.
     */
    int getIntParam(String param, int preset)
    {
      int value=preset;
      String pv=getParameter(param);
      if (pv == null) return value;
      // A non-numeric value is ignored and the preset is kept.
      try { value=Integer.parseInt(pv);}
      catch (Exception e) { };
      return value;
    }

    /**  returns String array with at most maxelems entries, read from the
     *   applet parameters urlName1, urlName2, ...
    */
    public String [] getStringArrayParam(String urlName,int maxelems)
    {
      int i=1;
      Vector theVector=new Vector(10);
      String aStr;
      // Reads urlName1, urlName2, … and stops at the first missing one, so Image1 and Image3
      // without Image2 yield only one entry.
      while ((aStr=getParameter(urlName+i))!=null) {
	theVector.addElement(aStr);
	i++;
      }
      int x=theVector.size();
      // A maxelems of zero or less means no limit; for example, four found with maxelems 3 gives
      // three.
      if ((maxelems > 0) && (maxelems< x)) x=maxelems;
      String [] allStrings=new String[x];

      for (int y=0;y<x;y++)
	allStrings[y]=(String) theVector.elementAt(y);

      return allStrings;
    }

    public void update(Graphics g) {
      // Overridden so the applet is not cleared first; only the frame image is redrawn.
      if (frameImage!=null) g.drawImage(frameImage,0,0,this);
    };

    public void paint(Graphics g)
    {
      if (frameImage!=null) g.drawImage(frameImage,0,0,this);
    }

    public void start() {
      if (clock!=null)
	clock.start();
    };

    public void stop() {
       if (theController != null)
	 theController.stopSound();
       if (clock!=null) 
	 clock.stop();
    };

    public String getAppletInfo()
    {
        return "MovingWall v 0.6" +" copyright 1998 by Max Mustermann.";
    }

    /**Get a parameter description.*/
      public String [][] getParameterInfo()  {
        return info;
      }
}
