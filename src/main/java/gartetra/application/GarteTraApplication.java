/*
 * Starts the workbench on a fresh display and gives static lookups for twelve view types on the
 * active page. Each getter searches the active workbench window's active page using the view
 * class's fully qualified name as the view id. The getters need an active window and page, and
 * they are meant for code that already runs inside the workbench started by run.
 */
package gartetra.application;

import gartetra.engine.view.GenericResourceView;
import gartetra.snmpagent.AgentCommunicationMonitorView;
import gartetra.snmpagent.AgentDataEditorView;
import gartetra.snmpagent.AgentInstanceControlOperationView;
import gartetra.snmpagent.AgentOperationView;
import gartetra.snmpagent.AgentTableView;
import gartetra.snmpagent.AgentTrapSendView;
import gartetra.snmpmanager.OidTableView;
import gartetra.snmpmanager.SnmpV1OperationView;
import gartetra.snmpmanager.SnmpV2OperationView;
import gartetra.snmpmanager.SnmpV3OperationView;
import gartetra.snmpmanager.TrapReceiveTableView;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Entry point that starts the workbench with GarteTraAdvisor and maps its return code to a
 * platform exit code.
 */
public class GarteTraApplication implements IPlatformRunnable
{
  /**
   * Uses the class name as the view id, so the view must be declared under that id. findView
   * returns null when the view is not open on the page and does not open it. If a part of another
   * type is registered under the id, the cast throws ClassCastException.
   */
  public static GenericResourceView getGenericResourceView()
  {
    GenericResourceView view = (GenericResourceView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(GenericResourceView.class.getName());
    return view;
  }

  public static AgentDataEditorView getAgentDataEditorView()
  {
    AgentDataEditorView view = (AgentDataEditorView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentDataEditorView.class.getName());
    return view;
  }

  public static AgentOperationView getAgentOperationView()
  {
    AgentOperationView view = (AgentOperationView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentOperationView.class.getName());
    return view;
  }

  public static AgentTrapSendView getAgentTrapSendView()
  {
    AgentTrapSendView view = (AgentTrapSendView)(java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentTrapSendView.class.getName());
    return view;
  }

  public static AgentInstanceControlOperationView getAgentInstanceControlOperationView()
  {
    AgentInstanceControlOperationView view = (AgentInstanceControlOperationView)(java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentInstanceControlOperationView.class.getName());
    return view;
  }

  public static AgentCommunicationMonitorView getAgentCommunicationMonitorView()
  {
    AgentCommunicationMonitorView view = (AgentCommunicationMonitorView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentCommunicationMonitorView.class.getName());
    return view;
  }

  public static AgentTableView getAgentTableView()
  {
    AgentTableView view = (AgentTableView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AgentTableView.class.getName());
    return view;
  }

  /**
   * Despite its name, this looks up the TrapReceiveTableView by its class name.
   */
  public static TrapReceiveTableView getTrapTableView()
  {
    TrapReceiveTableView view = (TrapReceiveTableView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TrapReceiveTableView.class.getName());
    return view;
  }

  public static OidTableView getOidTableView()
  {
    OidTableView view = (OidTableView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(OidTableView.class.getName());
    return view;
  }

  public static SnmpV1OperationView getSnmpV1OperationView()
  {
    SnmpV1OperationView view = null;
    view = (SnmpV1OperationView) (SnmpV1OperationView)(java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(SnmpV1OperationView.class.getName());
    return view;
  }
  public static SnmpV2OperationView getSnmpV2OperationView()
  {
    SnmpV2OperationView view = (SnmpV2OperationView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(SnmpV2OperationView.class.getName());
    return view;
  }

  public static SnmpV3OperationView getSnmpV3OperationView()
  {
    SnmpV3OperationView view = (SnmpV3OperationView) (java.lang.Object)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(SnmpV3OperationView.class.getName());
    return view;
  }

  /**
   * The argument holds the application arguments; it is ignored here.
   */
  public Object run( final Object obj ) throws Exception
	{
		// The advisor is created before the display, and its constructor sets the shared logger
		// used for event loop errors.
		final WorkbenchAdvisor workbenchAdvisor = new GarteTraAdvisor();
		final Display display = PlatformUI.createDisplay();

		try
		{
			// Blocks until the workbench has shut down, then reports whether a restart was
			// requested.
			final int returnCode = PlatformUI.createAndRunWorkbench( display, workbenchAdvisor );
			
			// Only a restart request maps to EXIT_RESTART, which asks the launcher to start again.
			// Every other return code, including an emergency close, becomes EXIT_OK.
			if( returnCode == PlatformUI.RETURN_RESTART )
				return IPlatformRunnable.EXIT_RESTART;

			return IPlatformRunnable.EXIT_OK;
		}
		finally
		{
			// The finally block disposes the display even if the workbench throws, and it runs
			// only after the workbench has exited.
			if( display != null )
				display.dispose();
		}
	}

}
