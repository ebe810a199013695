/*
 * Shows one picture and scrolls vertically to the next one. mover counts how many pixels of the
 * transition are done, and increment switches curImage once a full picture height has scrolled.
 * Images are registered with a MediaTracker using their index as the ID, so movingPossible can
 * wait for the next picture to load. Mouse presses are passed on to the controller given by
 * setController.
 */
package Billboard;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public final class MovingWallCanvas  extends Canvas {
  private Applet theApplet;
  Image [] images;
  int nrImages;
  int curImage;
  int mover;

  int height;
  int width;
  MediaTracker theTracker;

  MovingWallController theController;

  public void init(Applet aApplet, String [] ImageFilenames,int w,int h)
  {
    theApplet=aApplet;
    nrImages=ImageFilenames.length;
    images=new Image[nrImages];
    theTracker=new MediaTracker(this);
    for (int i=0;i<nrImages;i++) {
      images[i]=theApplet.getImage(theApplet.getDocumentBase(),ImageFilenames[i]);
      theTracker.addImage(images[i],i);
    }
    width=w;
    height=h;
    resize(width,height);
  }

  public void setController(MovingWallController aController)
  {
    theController=aController;
  }

  /** Increments the mover by distance. Returns false, if the move to
   * the next picture is finished.
   */
  public boolean increment(int distance){

    mover+=distance;
    // Example: with height 200 and steps of 10, the twentieth call reaches 200, resets mover,
    // advances the picture and returns false.
    if (mover>=height) {
      mover=0;
      curImage=nextImage(curImage);
      return false;
    }
    return true;
  }

  /** returns the number of the picture after curImage, wrapping to 0
   */
  public int nextImage(int curImage)
  {
    // With three pictures the order is 0, 1, 2, 0.
    if (curImage+1 < nrImages)
      return curImage+1;
    return 0;
  }

  public int getImageNr()
  {
    return curImage;
  }


  public boolean movingPossible()
  {
    int nextImageNr=nextImage(curImage);
    try {
      // Blocks the calling clock thread until the next picture has loaded; an interrupt is ignored
      // and the result is always true.
      theTracker.waitForID(nextImageNr);
    } catch (InterruptedException e) { }
    return true;
  }

  public void update(Graphics g)
  {
    paint(g);
  }


  public void paint(Graphics g)
  {
    if (mover==0)
      g.drawImage(images[curImage],0,0,this);
    else {
      Image topImg=images[curImage];
      Image botImg=images[nextImage(curImage)];

      Graphics g2;
      // The next picture fills the bottom mover rows, and the current one, shifted up by mover,
      // fills the rest. With height 200 and mover 50, rows 150–199 show the top of the next
      // picture, and rows 0–149 show the current picture from its row 50.
      g2=g.create(0,height-mover,width,mover);
      g2.drawImage(botImg,0,0,this);
      g2.dispose();
      g2=g.create(0,0,width,height-mover);
      g2.drawImage(topImg,0,-mover,this);
      g2.dispose();
    }
  }

  /**
   * Pressing shows the current picture's link in the status bar, and releasing follows it.
   */
  public boolean mouseDown(Event evt, int x, int y) {
    if (inside(x,y)) {
      theController.showStatus();
      return true;
    }
    return false;
  }

    public boolean mouseUp(Event evt, int x, int y) {
        if (inside(x,y)) {
            theController.doClick();
            return true;
        }
        return false;
    }
}
