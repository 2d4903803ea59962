package gartetra.engine.server.protocol.control;

/**
 * Queue of the SMTP server checks. Only its pause state is used: no SMTP check is implemented.
 */
public final class QueueForSmtp extends AbstractQueueForProtocolCheck
{
    /**
     * The only constructor
     */
    private QueueForSmtp()
    {
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static QueueForSmtp getInstance()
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
         * This is created on first getInstance call. Class loading guarantees one instance without
         * locking.
         */
        static final QueueForSmtp INSTANCE = new QueueForSmtp();
    }
}
