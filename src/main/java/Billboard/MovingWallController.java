/*
 * A clock watcher that alternates between waiting and moving. While idle it counts ticks, and on
 * every notmoveTicks-th tick it starts a move once the next picture is loaded, looping the sound.
 * While moving, each tick scrolls the wall 10 pixels and paints it at once; when the move
 * completes it stops the sound. It also maps the current picture number to a link for the status
 * bar and for clicks.
 */
package Billboard;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

public class MovingWallController implements ClockWatcher {
  MovingWallCanvas theWall;
  boolean isMoving=false;

  String [] theURLs;
  Applet theApplet;

  AudioClip movingSound;
  // ---- guided by clock
  int tickCount=0;
  int notmoveTicks=40; // ticks not moving between moves

  MovingWallController()
  {
  }

  /** ticks in 10th of an second , not moving before new Cotent */
  public void init(Applet aApplet,MovingWallCanvas tWall, String [] aURLs,String SoundFile,int ticks)
  {
    theWall=tWall;
    theURLs=aURLs;
    theApplet=aApplet;
    if (SoundFile!=null)
      movingSound=theApplet.getAudioClip(theApplet.getDocumentBase(),SoundFile);
    theWall.setController(this);
    notmoveTicks=ticks;
  }

  protected void move()
  {
    // With a 200-pixel picture, a move takes 20 ticks, about two seconds at 100 ms.
    isMoving=theWall.increment(10); // advance 10 pixel
    if ((isMoving==false) && (movingSound != null)) //set to not moving
      movingSound.stop();
  }

  public void tick(Clock clock) {

    if (isMoving) {
      move();
      // Paints directly on the clock thread instead of calling repaint, so each step is drawn
      // during its own tick.
      Graphics g=theWall.getGraphics();  // get my graphics.
      theWall.paint(g);    // repaint the Wall
      g.dispose();
    }
    else { // not moving, means wait
      tickCount++;
      // tickCount only grows while idle, so a value of 40 gives a pause of 40 ticks. A MovingWait
      // of 0 makes this modulo throw an ArithmeticException.
      if ((tickCount % notmoveTicks) == 0) {
	if (theWall.movingPossible()){
	  isMoving=true;
	  if (movingSound != null)
	    movingSound.loop();
	}
      }
    }
  }

  public void stopSound()
  {
    if (movingSound != null)
      movingSound.stop();
  }

  public void showStatus()
  {
    int curNr=theWall.getImageNr();
    // Pictures beyond the end of the link list have no link, so nothing is shown for them.
    if (curNr<theURLs.length) {
      AppletContext context=theApplet.getAppletContext();
      context.showStatus(theURLs[curNr]);
    }
  }

  public void doClick()
  {
    int curNr=theWall.getImageNr();
    if (curNr>= theURLs.length) return; //no Url go away

    try {
      // A relative link is resolved against the page's document base.
      URL theLink=new URL(theApplet.getDocumentBase(),theURLs[curNr]);
      AppletContext context=theApplet.getAppletContext();
      context.showDocument(theLink);
      stopSound();
    } catch  (MalformedURLException e) {
      System.out.println("Bad URL");
    }
  }
}
