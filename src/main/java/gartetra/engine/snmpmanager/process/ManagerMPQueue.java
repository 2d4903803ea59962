/*
 * Caches one message-processing object per target address and version so repeated requests to the
 * same agent reuse it. popQueue builds the key from the address string followed by the version
 * code, returns any cached object, and otherwise creates a V1, V2 or V3 processor for codes 0, 1
 * or 3 and stores it. Cached objects come back unconfigured and shared, so callers must configure
 * them before use, and each later configuration overwrites the earlier state.
 */
package gartetra.engine.snmpmanager.process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public final class ManagerMPQueue {

    private static Map flyweightMap = Collections.synchronizedMap(new HashMap());

    private static Logger logger;

    private ManagerMPQueue() {
        // Runs once, when the holder class first initialises the singleton, so the static logger
        // is set before popQueue can use it.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Synchronized on the single instance so the contains-then-put sequence is atomic: two callers
     * asking for target A with version 1 both receive the one object stored under A followed by
     * "1". An unknown code such as 2 logs and returns null without caching anything.
     */
    public synchronized AbstractManagerMessageProcessingSubsystem popQueue(
        String addressKey,
        int version
    ) {

        String versionString = Integer.toString(version);
        if (ManagerMPQueue.flyweightMap
                          .containsKey(addressKey + versionString)) {
            return (AbstractManagerMessageProcessingSubsystem)flyweightMap
                                                               .get(
                                                               addressKey
                                                                   + versionString
                                                               );
        } else {
            AbstractManagerMessageProcessingSubsystem mp = null;
            switch (version) {
            case 0:
                mp = new ManagerV1MP();
                break;
            case 1:
                mp = new ManagerV2MP();
                break;
            case 3:
                mp = new ManagerV3MP();
                break;
            default:
                logger.warning("Bad Snmp version: " + version);
                return null;
            }
            ManagerMPQueue.flyweightMap.put(addressKey + versionString, mp);
            return mp;
        }
    }

    public synchronized void removeMP(String addressKey) {
        ManagerMPQueue.flyweightMap.remove(addressKey);
    }

    public static ManagerMPQueue getInstance() {
        return SingletonAboutMessage.DBPOOL;
    }

    private static class SingletonAboutMessage {
        static final ManagerMPQueue DBPOOL = new ManagerMPQueue();
    }
}
