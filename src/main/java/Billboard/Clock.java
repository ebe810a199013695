/*
 * Runs a background thread that calls each registered watcher's tick about every sleepTime
 * milliseconds. Each interval is measured from the start of a tick, so time spent inside the
 * watchers is taken out of the following sleep. start records the start times and launches the
 * thread, and run keeps looping while ticker is non-null, so stop ends the loop by clearing it.
 * Watchers live in a vector whose add and remove are guarded by the clock's lock.
 */
package Billboard;

import java.util.Vector;

public class Clock implements Runnable {
 
    Thread ticker;
    int sleepTime;
    public long currentTickTime;
    public long lastTickTime;
    public long startTickTime;
    public long tickCount;
    
    // The objects that will arrange to get clock ticks..
    Vector cws = new Vector();

    Clock(int interval) { sleepTime=interval;}

    Clock(ClockWatcher cw, int interval) 
    { 
        sleepTime=interval;
        addClockWatcher(cw);
    }
    
    synchronized void addClockWatcher(ClockWatcher cw) {
        cws.addElement(cw);       
    }

    synchronized void removeClockWatcher(ClockWatcher cw) {
        cws.removeElement(cw);       
    }
   
    public void start() {
     
        if (ticker == null) {       
            ticker = new Thread(this);
        }
        
        // Runs the thread
        ticker.start();
        long now = System.currentTimeMillis();
        currentTickTime=now;
        lastTickTime=now;
        startTickTime=now;
    }
    
    public void stop() {
        if (ticker != null)
            ticker.stop();
        ticker = null;
    }
    
    public void run() {
        while (ticker != null) {
            currentTickTime = System.currentTimeMillis();
            tickCount++;
            executeTick();
            // Updated only after the watchers run, so during a tick timeSinceLastTick gives the
            // gap between this tick and the previous one.
            lastTickTime=currentTickTime;
            long afterTime = System.currentTimeMillis();
            // Example: with sleepTime 100, a tick starting at 1000 whose watchers finish at 1030
            // sleeps 100-1030+1000=70 ms, keeping ticks about 100 ms apart.
            long msToSleep = sleepTime - afterTime + currentTickTime;
            // If the watchers took the whole interval or longer, sleep only 2 ms so that other
            // threads still get to run.
            if (msToSleep > 0)
                try {
                    Thread.sleep(msToSleep);
                } catch (InterruptedException e) { 
                }
            else
                try {
                    // "Yield"
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                }
        }
        ticker = null;
    }
    
    void executeTick()
    {
        // Watchers are called on the clock thread, in the order they were registered.
        for (int i=0;i<cws.size();i++) {
            ClockWatcher c=(ClockWatcher)cws.elementAt(i);
            c.tick(this);
        }
    }
        
 
    long timeSinceLastTick() {
        return currentTickTime-lastTickTime;
    }  

    long getTickCount() {
        return tickCount;
    }
}
