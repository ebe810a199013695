package Billboard;

/**
    
    The ClockWatcher interface should be implemented by objects that
    want clock ticks after a clock is started..
    
*/

public interface ClockWatcher {

    /**
     * Called on the clock's thread once per tick, with that clock.
     */
    public void tick(Clock clock);

}
