package gartetra.engine.server.protocol.control;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets one database check at a time run for an IP address.
 */
public final class BusyCheckForDatabase
{
    /**
     * IP addresses whose check is running
     */
    private Set<String> busyList = new HashSet<String>();

    /**
     * The only constructor
     */
    private BusyCheckForDatabase()
    {
    }

    /**
     * Claim an IP address for a check
     * 
     * @param ip IP address of target
     * @return true if the IP address was free and is now claimed
     */
    public synchronized boolean getArbitrationExec( final String ip )
    {
        // Set.add returns false when the IP is already held. A second claim fails until release is
        // called, so every successful claim needs a matching release or the IP stays blocked.
        return busyList.add( ip );
    }

    /**
     * Free an IP address claimed by getArbitrationExec
     * 
     * @param ip IP address of target
     */
    public synchronized void release( final String ip )
    {
        // Removing an IP that was never claimed does nothing.
        busyList.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static BusyCheckForDatabase getInstance()
    {
        return SingletonAboutMessage.INSTANCE;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        /**
         * This is created on the first getInstance call. Class initialisation makes it
         * thread-safe.
         */
        static final BusyCheckForDatabase INSTANCE = new BusyCheckForDatabase();
    }
}
