/*
 * Drives the workbench lifecycle for the GarteTra window. On initialize it reads a boolean
 * preference to decide whether workbench state is saved and restored, then turns on basic log4j
 * console logging. Before a window opens it sizes it from the stored width and height preferences
 * and sets the title and which bars show. Closing a window can be vetoed by a confirmation dialog.
 * On shutdown it writes the active window's size back to those same preferences and stops the HSQL
 * database through the menu manager singleton.
 */
package gartetra.application;

import javax.xml.parsers.FactoryConfigurationError;

import gartetra.engine.top.TopPerspective;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class GarteTraAdvisor extends WorkbenchAdvisor
{
	public static final String TITLE = "GarteTra";
	public static final String WORKBENCH_CONFIGURER = "WorkbenchConfigurer";
	public static final String PROMPT_ON_EXIT_PREFERENCE = "net.sourceforge.eclipsetrader.promptOnExit";
	private static final String CONFIRM_EXIT_MESSAGE = "Exit Eclipse GarteTra ?";
    /**
     * Static but assigned in the constructor, so every new advisor replaces it, and
     * eventLoopException relies on an instance having been constructed first.
     */
    private static Logger logger;

    public GarteTraAdvisor( )
    {
        logger = Logger.getLogger( this.getClass().getName() );
    }

	public void initialize( IWorkbenchConfigurer configurer )
	{
		super.initialize( configurer );

        final IPreferenceStore store = GarteTraPlugin.getDefault().getPreferenceStore();
        // getBoolean yields false when the key has neither a stored value nor a default, which
        // turns save-and-restore off.
        final boolean workBenchConfigSet = store.getBoolean( WORKBENCH_CONFIGURER );
		
		configurer.setSaveAndRestore( workBenchConfigSet );

        // BasicConfigurator adds a console appender to the root logger; each further call adds
        // another appender, so repeated output follows if this runs twice.
        initLog4j();
	}
	
	public String getInitialWindowPerspectiveId()
	{
        // The perspective id is the fully qualified class name, so the perspective has to be
        // registered under exactly that id.
        return TopPerspective.class.getName();
	}

    public void eventLoopException( final Throwable exception )
    {
    	logger.error( "Unhandled event loop exception.", exception );
    }

	public void fillActionBars( final IWorkbenchWindow window, final IActionBarConfigurer configurer, final int flags )
	{
		// Any nonzero flags value fills both the menu bar and the cool bar marker; a zero value
		// leaves both untouched.
		if( flags != 0 ) {
            GarteTraMenuManager.getInstance().fillMenuBar( window, configurer );
        }
		
		if( flags != 0 )
		{
			final ICoolBarManager coolBar = configurer.getCoolBarManager();
			// Gives contributed cool bar items a named insertion point, although preWindowOpen
			// hides the cool bar.
			coolBar.add( new GroupMarker( IWorkbenchActionConstants.MB_ADDITIONS ) );
		}
	}

	public void postWindowOpen( final IWorkbenchWindowConfigurer configurer )
	{
    }

    public boolean preShutdown()
    {
        // Only the currently active window's size is recorded, so with several windows the last
        // active one decides the next start size.
        final Point p = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getSize();
        GarteTraPreference.WORKBENCH_WIDTH.putInt( p.x );
        GarteTraPreference.WORKBENCH_HEIGHT.putInt( p.y );

        // Stopped before returning true, since true lets the shutdown proceed.
        GarteTraMenuManager.getInstance().stopHsqlDB();

        return true;
    }

    public void preStartup()
    {
        super.preStartup();
    }

    /**
     * With no stored size, the values come from the defaults registered in GarteTraPreference, 800
     * by 600.
     */
    public void preWindowOpen( final IWorkbenchWindowConfigurer configurer )
	{
		// Initial size from the stored preferences
		configurer.setInitialSize(
                new Point(
                        GarteTraPreference.WORKBENCH_WIDTH.getInt(),
                        GarteTraPreference.WORKBENCH_HEIGHT.getInt()
                )
        );
		
		configurer.setTitle( TITLE );
		configurer.setShowMenuBar( true );
		configurer.setShowCoolBar( false );
		configurer.setShowPerspectiveBar( true );
		configurer.setShowStatusLine( true );
		configurer.setShowProgressIndicator( true );
	}

    public boolean preWindowShellClose( final IWorkbenchWindowConfigurer configurer )
	{
		final IPreferenceStore store = GarteTraPlugin.getDefault().getPreferenceStore();
		// Read on every close, so unticking the prompt takes effect at once.
		final boolean promptOnExit = store.getBoolean( PROMPT_ON_EXIT_PREFERENCE );
		
		if( promptOnExit )
		{
			final MessageDialogWithToggle msgDialog = MessageDialogWithToggle.openOkCancelConfirm(
					configurer.getWindow().getShell(),
					"Confirm Exit",
                    CONFIRM_EXIT_MESSAGE,
					"Always exit without prompt",
					false,
					null,
					null
			);
			
			// Cancel or dismissing the dialog returns false and keeps the window open. The toggle
			// is honoured only together with OK, so ticking it and then cancelling keeps the
			// prompt on.
			if( msgDialog.getReturnCode() == Window.OK )
			{
				if( msgDialog.getToggleState() )
				{
					store.setValue( PROMPT_ON_EXIT_PREFERENCE, false );
					// Saved at once so the choice survives even if the shutdown fails later.
					GarteTraPlugin.getDefault().savePluginPreferences();
				}
			}
			else
				return false;
		}

		return true;
	}

  private void initLog4j() throws FactoryConfigurationError
  {
	BasicConfigurator.configure();
  }

}
