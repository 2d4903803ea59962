/*
 * Gives the whole program one StatisticsMibFileParse, created on the first getInstance call
 * through a holder class whose initialization the JVM runs only once, even across threads.
 */
package gartetra.engine.resource;

public final class StatisticsMibFileLoad {
	
	private final StatisticsMibFileParse fileParse; 
	private StatisticsMibFileLoad() {
		fileParse = new StatisticsMibFileParse();
	}
	
	public static StatisticsMibFileLoad getInstance() {
		return SingletonResource.RESOURCE;
	}

	public StatisticsMibFileParse getFileParse() {
		return fileParse;
	}
	
	private static class SingletonResource {
		final static StatisticsMibFileLoad RESOURCE = new StatisticsMibFileLoad();
	}
	
}
