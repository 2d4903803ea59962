package gartetra.engine.server.protocol.control;

/**
 * Queue of the HTTP server checks. Only its pause state is used: no HTTP check is implemented.
 */
public final class QueueForHTTP extends AbstractQueueForProtocolCheck
{
    /**
     * The only constructor
     */
    private QueueForHTTP()
    {
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static QueueForHTTP getInstance()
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
         * The holder class creates the instance on first getInstance call. Class loading makes
         * that thread-safe.
         */
        static final QueueForHTTP INSTANCE = new QueueForHTTP();
    }
}
