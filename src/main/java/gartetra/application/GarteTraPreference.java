/*
 * Wraps single keys of the plugin preference store as typed constants, each with a string default.
 * Each constant's constructor registers its default in the store when the class first loads, so
 * the plugin instance must exist by then. Reads convert the stored or default string, so getInt on
 * WORKBENCH_WIDTH yields 800 until a value is stored.
 */
package gartetra.application;

import org.eclipse.jface.preference.IPreferenceStore;

public final class GarteTraPreference
{
	/**
	 * The three constants are built during class initialization, the first time any of them is
	 * used.
	 */
	public static final GarteTraPreference LOG4J_CONFIGURATION = new GarteTraPreference("log4j.configuration", "log4j.properties");
	public static final GarteTraPreference WORKBENCH_WIDTH	  = new GarteTraPreference("WorkbenchWidth", "800");
	public static final GarteTraPreference WORKBENCH_HEIGHT	  = new GarteTraPreference("WorkbenchHeight", "600");

	private final String key , defaultValue ;
	
	private GarteTraPreference(final String key , final String defaultValue)
	{
		super() ;
		this.key = key ;
		this.defaultValue = defaultValue ;
		mynode().setDefault(key, defaultValue) ;
	}

	/**
	 * The store is fetched anew on every call rather than cached.
	 */
	private static IPreferenceStore mynode()
	{
		return GarteTraPlugin.getInstance().getPreferenceStore() ;
	}
	
	public float getFloat()
	{
		return mynode().getFloat(key) ;
	}
	
	public int getInt()
	{
		// Returns 0 if the stored or default string cannot be read as an int.
		return mynode().getInt(key) ;
	}
	
	public String getString()
	{
		return mynode().getString(key) ;
	}
	
	public String defaultValue()
	{
		return defaultValue ;
	}
	
	public String key()
	{
		return key ;
	}
	
	public void putFloat(float value)
	{
		mynode().setValue(key, value) ;
	}
	
	public void putInt(int value)
	{
		// Only changes the value in the store; nothing here saves it to disk.
		mynode().setValue(key, value) ;
	}
	
	public void putString(String value)
	{
		mynode().setValue(key, value) ;
	}
	
	public String toString()
	{
		// For WORKBENCH_WIDTH this gives {gartetra.application.GarteTraPreference:
		// key=WorkbenchWidth, default=800}.
		return new StringBuilder("{")	
								.append(getClass().getName())
								.append(": key=")
								.append(key())
								.append(", default=")
								.append(defaultValue())
								.append("}")
								.toString() ;
	}
	
	
}
