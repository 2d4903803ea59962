/*
 * A TimerTask that, when fired, sets the pause flag on seven protocol queue singletons.
 * TaskScheduleControl schedules it at a schedule's start date on the same Timer as TaskEnd, which
 * clears the same seven flags at the end date.
 */
package gartetra.engine.server.taskschedule;

import java.util.TimerTask;

import gartetra.engine.server.protocol.control.QueueForDatabseWatch;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.server.protocol.control.QueueForHTTP;
import gartetra.engine.server.protocol.control.QueueForPing;
import gartetra.engine.server.protocol.control.QueueForPop3;
import gartetra.engine.server.protocol.control.QueueForSmtp;
import gartetra.engine.server.protocol.control.QueueForStatisticsMib;

public class TaskStart extends TimerTask {

//************************ Run **********************************	
	public void run(){
		
		// The calls run in sequence, so an exception from any one of them leaves the later queues
		// unpaused and ends that Timer's thread.
		QueueForPing.getInstance().setPause(true);
		QueueForDefaultSnmpMib.getInstance().setPause(true);
		QueueForStatisticsMib.getInstance().setPause(true);
		QueueForHTTP.getInstance().setPause(true);
		QueueForSmtp.getInstance().setPause(true);
		QueueForPop3.getInstance().setPause(true);
		QueueForDatabseWatch.getInstance().setPause(true);
		
	}
}
