/*
 * A TimerTask that, when fired, clears the pause flag on seven protocol queue singletons.
 * TaskScheduleControl schedules it on the same Timer as TaskStart, at the schedule's end date, so
 * it lifts the pause that TaskStart set at the start date.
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

public class TaskEnd extends TimerTask {
	
//********************************** Run ************************
	
	public void run(){
		
		// The calls run in sequence, so an exception from any one of them skips the rest and, as
		// with any uncaught exception in a TimerTask, ends that Timer's thread.
		QueueForPing.getInstance().setPause(false);
		QueueForDefaultSnmpMib.getInstance().setPause(false);
		QueueForStatisticsMib.getInstance().setPause(false);
		QueueForHTTP.getInstance().setPause(false);
		QueueForSmtp.getInstance().setPause(false);
		QueueForPop3.getInstance().setPause(false);
		QueueForDatabseWatch.getInstance().setPause(false);
		
	}

}
