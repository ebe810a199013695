/*
 * A plain stand-in for the browser's applet host (an applet viewer), not part of the product.
 * It reads the <applet> tag and its <param> tags from an HTML page, runs the applet in a Frame
 * with a status line under it, prints on standard output what a browser would show or load,
 * and calls stop() when the window is iconified, start() when it is restored, and stop() and
 * destroy() when it is closed.
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletHost extends Frame implements AppletStub, AppletContext {
    public final Applet applet;
    final URL page;
    final String name;
    final Map<String, String> params = new HashMap<>();
    final Map<String, InputStream> streams = new HashMap<>();
    final Label status = new Label();
    boolean active;

    public static void main(String[] args) throws Exception {
        new AppletHost(args[0]).open();
    }

    public AppletHost(String path) throws Exception {
        File file = new File(path);
        page = file.getAbsoluteFile().toURI().toURL();
        String html = Files.readString(file.toPath());
        Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)(</applet>|$)").matcher(html);
        if (!tag.find())
            throw new IllegalArgumentException("no <applet> tag in " + path);
        Matcher param = Pattern.compile("(?i)<param\\b([^>]*)>").matcher(tag.group(2));
        while (param.find())
            params.put(attribute(param.group(1), "name").toLowerCase(), attribute(param.group(1), "value"));
        name = attribute(tag.group(1), "name");
        String code = attribute(tag.group(1), "code").replaceAll("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(tag.group(1), "width")),
                                              Integer.parseInt(attribute(tag.group(1), "height"))));
        setTitle(file.getName());
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) { active = false; applet.stop(); }
            public void windowDeiconified(WindowEvent e) { active = true; applet.start(); }
            public void windowClosing(WindowEvent e) {
                active = false;
                applet.stop();
                applet.destroy();
                dispose();
                System.exit(0);
            }
        });
    }

    /** The value of a tag's attribute, quoted or not; null where the tag lacks it. */
    static String attribute(String tag, String attribute) {
        Matcher m = Pattern.compile("(?i)\\b" + attribute + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
        if (!m.find())
            return null;
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /** Prints the applet's info, then inits, shows and starts it. */
    public void open() {
        System.out.println(applet.getAppletInfo());
        String[][] info = applet.getParameterInfo();
        for (int i = 0; info != null && i < info.length; i++)
            System.out.println(String.join("\t", info[i]));
        applet.init();
        pack();
        setVisible(true);
        active = true;
        applet.start();
    }

    // AppletStub

    public boolean isActive() { return active; }

    public URL getDocumentBase() { return page; }

    public URL getCodeBase() {
        try {
            // The code base is always the page's folder here; a codebase attribute on the applet
            // tag, which browsers honour, is not read.
            return new URL(page, ".");
        } catch (MalformedURLException e) {
            return page;
        }
    }

    public String getParameter(String name) { return params.get(name.toLowerCase()); }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    public Applet getApplet(String name) { return name != null && name.equals(this.name) ? applet : null; }

    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }

    /**
     * Only prints the URL, where a browser replaces the shown page with that document.
     */
    public void showDocument(URL url) { System.out.println("Show document: " + url); }

    /**
     * The target is ignored; in AppletContext it names the frame or window to show the document
     * in, such as _blank for a new one.
     */
    public void showDocument(URL url, String target) { showDocument(url); }

    public void showStatus(String text) {
        status.setText(text);
        System.out.println("Status: " + text);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public InputStream getStream(String key) { return streams.get(key); }

    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
