package gartetra.application;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: the platform starts it before any view or action is loaded, and every
 * part reaches the bundle's icons, files and preference store through it.
 */
public class GarteTraPlugin extends AbstractUIPlugin
{
  /** The shared instance, set by the platform when it creates the activator. */
  private static GarteTraPlugin plugin;

  public GarteTraPlugin()
  {
    // Set here rather than in start() so getInstance() works as soon as the platform has created
    // the activator.
    plugin = this;
  }

  /**
   * {@inheritDoc}
   */
  public void start( BundleContext context ) throws Exception
  {
    super.start( context );
  }

  /**
   * {@inheritDoc}
   */
  public void stop( BundleContext context ) throws Exception
  {
    super.stop( context );
    // After stop, getDefault() and getInstance() return null.
    plugin = null;
  }

  /**
   * Returns the shared instance.
   * 
   * @return the activator
   */
  public static GarteTraPlugin getDefault()
  {
    return plugin;
  }

  /**
   * Returns the shared instance, the same object as getDefault().
   * 
   * @return the activator
   */
  public static GarteTraPlugin getInstance()
  {
    return plugin;
  }
}
