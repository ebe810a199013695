/*
 * Tests MovingWallApplet by opening HTML pages in RecordingHost, an AppletHost whose context
 * records status text, shown documents and sound calls in heard instead of printing them. open()
 * stops the applet's clock, so each test advances the controller by calling tick itself and can
 * count moves exactly. Standard output is captured in out for the tests that check printed text,
 * and close() restores it. The tests then check the wall's bounds and pixels, scrolling, picture
 * order, sound, links and how parameters are read.
 */
package Billboard;

import static org.junit.Assert.*;

import host.AppletHost;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The jobs of the applet, hosted by the stand-in host as the program runs it. */
@SuppressWarnings("removal")
public class MovingWallAppletTest {
    /**
     * A path relative to the working directory; pages written by page() lie two folders deeper,
     * under target/pages, so they reach the example pictures through ../../example.
     */
    static final String EXAMPLE = "example/index.html";

    /** The host, whose context records what the applet asks of it. */
    static class RecordingHost extends AppletHost {
        /**
         * A synchronized list, since entries may be added on a thread other than the test's; each
         * entry starts with a kind word so a test can compare the whole list in order.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        RecordingHost(String page) throws Exception { super(page); }

        public void showStatus(String text) { heard.add("status " + text); }

        public void showDocument(URL url) { heard.add("document " + url); }

        /**
         * The URL is ignored and no sound is loaded; the clip only records which of its three
         * calls were made.
         */
        public AudioClip getAudioClip(URL url) {
            return new AudioClip() {
                public void play() { heard.add("play"); }
                public void loop() { heard.add("loop"); }
                public void stop() { heard.add("stop"); }
            };
        }
    }

    RecordingHost host;
    MovingWallApplet applet;
    MovingWallController controller;
    MovingWallCanvas wall;
    /**
     * Collects what the applet and the host print; stdout keeps the real stream so that close()
     * can put it back.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;

    /**
     * Opens the page in the host, then stops its clock so that the test ticks the controller itself.
     * Pages keep MovingWait at 40 or more, so that Clock.stop() ends the clock thread before its
     * first move: Thread.stop() while that move waits for a picture can leave AWT's image classes
     * unusable for the rest of the run.
     */
    void open(String page) throws Exception {
        // Redirected before the host is built so that the info lines open() prints land in out.
        System.setOut(new PrintStream(out, true));
        host = new RecordingHost(page);
        host.open();
        applet = (MovingWallApplet) host.applet;
        controller = applet.theController;
        wall = controller.theWall;
        applet.clock.stop();
        // Gives the stopped clock thread time to end; tickCount is then reset and heard cleared,
        // so each test starts at zero ticks with an empty record.
        Thread.sleep(50);
        controller.tickCount = 0;
        host.heard.clear();
    }

    /** A page with the given parameters, its pictures taken from the example. */
    static String page(String... params) throws Exception {
        StringBuilder html = new StringBuilder("<applet code=Billboard.MovingWallApplet width=260 height=260>\n");
        for (String p : params)
            html.append("<param name=").append(p.replaceFirst("=", " value=")).append(">\n");
        // An array's hashCode is identity-based, so the name does not depend on the parameter
        // text.
        File file = new File("target/pages/" + params.hashCode() + ".html");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), html + "</applet>\n");
        return file.getPath();
    }

    void tick(int times) {
        for (int i = 0; i < times; i++)
            controller.tick(applet.clock);
    }

    void mouse(int id) {
        // One click at (100, 100) in wall coordinates with no modifiers; dispatchEvent handles it
        // on the calling thread, so heard is complete when this returns.
        wall.dispatchEvent(new MouseEvent(wall, id, System.currentTimeMillis(), 0, 100, 100, 1, false));
    }

    @After
    public void close() {
        System.setOut(stdout);
        if (host != null) {
            // Stopping the applet before dispose() ends its clock and sound; dispose() is used
            // rather than closing the window, whose listener calls System.exit and would end the
            // test run.
            applet.stop();
            host.dispose();
        }
    }

    @Test
    public void showsFrameImageWithFirstPictureOnTheWall() throws Exception {
        open(EXAMPLE);
        // The wall sits 30 pixels in, so applet point (130, 130) is its centre and (10, 10) lies
        // on the frame image outside it.
        assertEquals(new Rectangle(30, 30, 200, 200), wall.getBounds());
        Point at = applet.getLocationOnScreen();
        Robot robot = new Robot();
        // Polls up to 50 times at 100 ms, about five seconds, because pictures load
        // asynchronously.
        for (int i = 0; i < 50 && !robot.getPixelColor(at.x + 130, at.y + 130).equals(new Color(200, 40, 40)); i++)
            Thread.sleep(100);
        assertEquals(new Color(200, 40, 40), robot.getPixelColor(at.x + 130, at.y + 130));
        assertEquals(new Color(96, 96, 96), robot.getPixelColor(at.x + 10, at.y + 10));
    }

    @Test
    public void nextPictureScrollsUpTenPixelsATickAfterMovingWait() throws Exception {
        open(EXAMPLE);
        // 39 ticks keep the wall still and the 40th starts the move; each later tick adds 10 to
        // mover, so after 19 steps it is 190 and the 20th reaches the 200-pixel wall height,
        // switching to picture 1 and resetting mover.
        tick(39);
        assertFalse(controller.isMoving);
        tick(1);
        assertTrue(controller.isMoving);
        for (int step = 1; step < 20; step++) {
            tick(1);
            assertEquals(10 * step, wall.mover);
        }
        assertEquals(0, wall.getImageNr());
        tick(1);
        assertFalse(controller.isMoving);
        assertEquals(1, wall.getImageNr());
        assertEquals(0, wall.mover);
    }

    @Test
    public void afterTheLastPictureComesTheFirstSilentlyWithoutSoundFile() throws Exception {
        open(page("Image1=../../example/picture1.png", "Image2=../../example/picture2.png"));
        // Each 60 ticks is 40 of waiting plus 20 of moving, one full change of picture; two
        // changes wrap back to picture 0.
        tick(60);
        assertEquals(1, wall.getImageNr());
        tick(60);
        assertEquals(0, wall.getImageNr());
        assertEquals(Collections.emptyList(), host.heard);
    }

    @Test
    public void clockCallsItsWatchersInTheOrderAddedEveryInterval() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // The constructor takes the first watcher and a 100 ms interval; in 450 ms that gives
        // about four rounds, and 6 to 12 calls allow for timing slack.
        Clock clock = new Clock(c -> calls.add("a"), 100);
        clock.addClockWatcher(c -> calls.add("b"));
        clock.start();
        Thread.sleep(450);
        clock.stop();
        assertTrue(calls.toString(), calls.size() >= 6 && calls.size() <= 12);
        // Checks pairs only, so a last unpaired "a" from stopping between the two watchers is
        // allowed.
        for (int i = 0; i + 1 < calls.size(); i += 2)
            assertEquals(Arrays.asList("a", "b"), calls.subList(i, i + 2));
    }

    @Test
    public void soundLoopsWhileTheWallMovesAndStopsAtTheEnd() throws Exception {
        open(EXAMPLE);
        // The 40th tick starts the move and loops the clip; 20 more ticks end it and stop the
        // clip.
        tick(40);
        assertEquals(Arrays.asList("loop"), host.heard);
        tick(20);
        assertEquals(Arrays.asList("loop", "stop"), host.heard);
    }

    @Test
    public void pressShowsTheLinkInTheStatusLine() throws Exception {
        open(EXAMPLE);
        mouse(MouseEvent.MOUSE_PRESSED);
        // The link is shown as written in the page, not resolved.
        assertEquals(Arrays.asList("status first.html"), host.heard);
    }

    @Test
    public void releaseShowsTheLinkResolvedAgainstThePageAndStopsTheSound() throws Exception {
        open(EXAMPLE);
        mouse(MouseEvent.MOUSE_RELEASED);
        // The released link is resolved against the page's own URL, and the sound is then stopped.
        assertEquals(Arrays.asList("document " + new URL(host.getDocumentBase(), "first.html"), "stop"), host.heard);
        assertTrue(host.heard.get(0).endsWith("/example/first.html"));
    }

    @Test
    public void pictureWithoutLinkShowsAndFollowsNothing() throws Exception {
        open(page("Image1=../../example/picture1.png", "Image2=../../example/picture2.png", "Link1=first.html"));
        // After one change the wall shows picture 1, for which no Link2 is given.
        tick(60);
        mouse(MouseEvent.MOUSE_PRESSED);
        mouse(MouseEvent.MOUSE_RELEASED);
        assertEquals(Collections.emptyList(), host.heard);
    }

    @Test
    public void linkThatIsNoUrlPrintsBadUrl() throws Exception {
        // Java's URL has no handler for the nourl scheme, so no URL can be made from this link;
        // the applet prints the message and asks nothing of the host.
        open(page("Image1=../../example/picture1.png", "Link1=nourl:x"));
        mouse(MouseEvent.MOUSE_RELEASED);
        assertTrue(out.toString().contains("Bad URL"));
        assertEquals(Collections.emptyList(), host.heard);
    }

    @Test
    public void iconifyingStopsClockAndSoundAndRestoringMovesOn() throws Exception {
        open(EXAMPLE);
        // Restarted so the iconify has a running ticker to stop; the host's listener calls
        // applet.stop() on iconify and applet.start() on restore.
        applet.clock.start();
        host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_ICONIFIED));
        assertNull(applet.clock.ticker);
        assertEquals(Arrays.asList("stop"), host.heard);
        controller.tickCount = 0;
        host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_DEICONIFIED));
        Thread.sleep(350);
        assertTrue(controller.tickCount > 0);
    }

    @Test
    public void missingOrBadNumbersKeepPresetsAndNumberingStopsAtGapOrThree() throws Exception {
        // WallX is not a number, so the preset bounds stay; Image3 is missing, so numbering stops
        // at two pictures, and links stop at three although Link4 is given.
        open(page("WallX=abc", "Image1=a.png", "Image2=b.png", "Image4=d.png",
                  "Link1=1", "Link2=2", "Link3=3", "Link4=4"));
        assertEquals(new Rectangle(30, 30, 200, 200), wall.getBounds());
        assertEquals(40, controller.notmoveTicks);
        assertEquals(2, wall.nrImages);
        assertEquals(3, controller.theURLs.length);
    }

    @Test
    public void hostPrintsAppletInfoAndParameterDescriptions() throws Exception {
        open(EXAMPLE);
        // open() prints getAppletInfo() and then each parameter row joined by tabs, so a name
        // followed by a tab marks that row's first column.
        assertTrue(out.toString().contains("MovingWall v 0.6"));
        for (String name : new String[] {"FrameImage", "SoundFile", "MovingWait", "WallX", "WallY", "PictHeight",
                                         "PictWidth", "ImageN", "LinkN"})
            assertTrue(name, out.toString().contains(name + "\t"));
    }
}
