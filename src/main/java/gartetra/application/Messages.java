package gartetra.application;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The menu labels of the application, read from gartetra/application/messages.properties.
 */
public class Messages
{
  private static final String BUNDLE_NAME = "gartetra.application.messages"; //$NON-NLS-1$

  /**
   * Loaded once, when the class is first used; if the properties file is missing, class
   * initialization fails.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

  private Messages()
  {
  }

  /**
   * Returns the text of a key, or the key between '!' when the file does not hold it.
   * 
   * @param key the key
   * @return the text
   */
  public static String getString( String key )
  {
    try
    {
      return RESOURCE_BUNDLE.getString( key );
    }
    catch ( MissingResourceException e )
    {
      // A key absent from the file, e.g. menu.open, shows as "!menu.open!", so a missing label is
      // visible in the menu.
      return '!' + key + '!';
    }
  }
}
