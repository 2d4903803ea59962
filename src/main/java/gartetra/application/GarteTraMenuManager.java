/*
 * Builds the menu bar of each workbench window and owns stopping the embedded HSQL database. It is
 * a lazily created singleton: the advisor calls fillMenuBar from fillActionBars and calls
 * stopHsqlDB from preShutdown. The top-level menus appear in order as File, Window, Alarm, Port,
 * MAC Address, Syslog-NG, Jetty, SSH2, Provision, Help. The perspective switch actions are built
 * once in the constructor and added to the Window menu of every window that is filled.
 */
package gartetra.application;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.model.hsqldb.HsqldbControl;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * メニューバー生成クラス
 *
 */
public final class GarteTraMenuManager
{
	/**
	 * Created once with the singleton, so every window's perspective submenu holds the same action
	 * objects.
	 */
	private ActionBuilderPerspective perspectiveAction;
  /**
   * Static, yet set in the private constructor, which the holder class runs exactly once.
   */
  private static Logger logger;


  /**
   * Holder idiom: the JVM initializes this nested class only on the first getInstance call,
   * creating RESOURCE once and without extra locking.
   */
  private static class SingletonResource
  {
    final static GarteTraMenuManager RESOURCE;
    static {
      RESOURCE = new GarteTraMenuManager();
    }
  }
  private GarteTraMenuManager()
  {
  	perspectiveAction = new ActionBuilderPerspective();
    logger = Logger.getLogger( getClass().getName() );
  }

  /**
   * The order of the add calls fixes the left-to-right order of the top-level menus.
   */
  public void fillMenuBar( final IWorkbenchWindow window, final IActionBarConfigurer configurer )
	{
		final IMenuManager menuBar = configurer.getMenuManager();

    menuBar.add( createFileMenu( window ) );

    menuBar.add( createWindowMenu( window ) );

    menuBar.add( createAlarmMenu( window ) );

    menuBar.add( createPortMenu( window ) );

    menuBar.add( createMacAddressMenu( window ) );

    menuBar.add( createSyslogNGMenu( window ) );

    menuBar.add( createJettyMenu( window ) );

    menuBar.add( createSSH2Menu( window ) );
    menuBar.add( createProvisionMenu( window ) );
    menuBar.add( createHelpMenu( window ) );
		
	}

  private MenuManager createFileMenu(final IWorkbenchWindow window)
	{
		// The label comes from the Messages bundle, while the fixed M_FILE id lets standard
		// contributions find the File menu.
		final MenuManager menu = new MenuManager( Messages.getString("GarteTraMenuManager.0"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		
		// The additions marker comes before the separator, so contributed items appear above Quit.
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator());

      menu.add( ActionFactory.QUIT.create( window ) );
    
		return menu;
	}
  private MenuManager createWindowMenu( IWorkbenchWindow window )
  {
    final MenuManager menu = new MenuManager( Messages.getString("GarteTraMenuManager.1"),  IWorkbenchActionConstants.M_WINDOW);
    {
    	// perspective submenu
    	final MenuManager perspectiveMenu = new MenuManager( Messages.getString("GarteTraMenuManager.2"), Messages.getString("GarteTraMenuManager.3")); //$NON-NLS-1$ //$NON-NLS-2$
    	{
    		perspectiveMenu.add( perspectiveAction.getActionSnmpBrowser() );
    		perspectiveMenu.add( perspectiveAction.getActionSnmpAgent() );
    		perspectiveMenu.add( perspectiveAction.getActionNetworkWatch() );
    		perspectiveMenu.add( perspectiveAction.getActionNodeManager() );
    		perspectiveMenu.add( perspectiveAction.getActionSocketClient() );
    		// The platform's perspective shortlist follows the five fixed perspective actions, so
    		// any other perspectives come after them.
    		final IContributionItem perspectiveList = ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window);
    		perspectiveMenu.add( perspectiveList );
    	}
    	menu.add(perspectiveMenu);
      menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      {
       	// "show view" submenu
       	final MenuManager menuView = new MenuManager( Messages.getString("GarteTraMenuManager.4") ); //$NON-NLS-1$
       	{
          // The view shortlist is filled by the platform per window, so this submenu has no
          // entries of its own.
          final IContributionItem viewList = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
          menuView.add( viewList );
       	}
      	menu.add(menuView);
      }
      menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      // Preferences and the open windows list come last in the Window menu.
      menu.add( ActionFactory.PREFERENCES.create( window ) );
      menu.add( ContributionItemFactory.OPEN_WINDOWS.create( window ) );
    }
    return menu;
  }
 
 
  /**
   * Like the next five menus, this one carries only a label and an id and gets no items here.
   */
  private MenuManager createAlarmMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "Alarm", "alarmMenu");

    return menuNodeSearch;
  }
 
  private MenuManager createPortMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "Port", "portMenu");

    return menuNodeSearch;
  }
 
  private MenuManager createMacAddressMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "MAC Address", "ifMacMenu");

    return menuNodeSearch;
  }
 
  private MenuManager createSyslogNGMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "Syslog-NG", "syslogMenu");

    return menuNodeSearch;
  }
 
  private MenuManager createJettyMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "Jetty", "jettyMenu");

    return menuNodeSearch;
  }

  private MenuManager createSSH2Menu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "SSH2", "ssh2Menu");

    return menuNodeSearch;
  }
 
  private MenuManager createProvisionMenu( IWorkbenchWindow window )
  {
    final MenuManager menuNodeSearch = new MenuManager( "Provision", "provisionMenu");

    return menuNodeSearch;
  }
 
  private MenuManager createHelpMenu( IWorkbenchWindow window)
  {
    // The help menu's id is the literal "help", and its label is not taken from the Messages
    // bundle.
    final MenuManager menu = new MenuManager( "Help", "help");
    {
      menu.add( ActionFactory.HELP_CONTENTS.create( window ) );
      // The HELP_START and HELP_END markers give contributed help items a place between Help
      // Contents and About.
      menu.add( new GroupMarker(IWorkbenchActionConstants.HELP_START));
      menu.add( new GroupMarker(IWorkbenchActionConstants.HELP_END));
      menu.add( new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
      menu.add( new Separator());
      menu.add( ActionFactory.ABOUT.create( window ) );
    }
    return menu;

  }

	
	
  /**
   * Stops the manager before the database. Both calls share one try, so if the manager stop
   * throws, the database stop is skipped. The failure is then only logged as a warning and
   * printed.
   */
  public void stopHsqlDB()
  {
    try {
      HsqldbControl.getInstance().stopHsqlDBManager();
      HsqldbControl.getInstance().stopHsqlDB();
    } catch (ClassNotFoundException e) {
      logger.warning(e.getMessage());
      e.printStackTrace();
    } catch (SQLException e) {
      logger.warning(e.getMessage());
      e.printStackTrace();
    }

  }

  public static GarteTraMenuManager getInstance()
  {
    return SingletonResource.RESOURCE;
  }
}
