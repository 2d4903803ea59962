/*
 * Handles task schedule commands through the TaskScheduleControl singleton. It registers a period
 * from the given start and end dates, returns a copy of the registered schedules, or cancels one
 * by task ID. Any code other than the control and get texts falls into the cancel branch.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * タスクスケジュール(監視の一時停止期間)の登録、取得、取消をするコマンドクラス<br>
 * 
 * @see gartetra.engine.server.taskschedule.TaskScheduleControl
 */
public class CommandTaskSchedule extends TemplateCommandImpl {

	/**
	 * "TaskSchedule Control"は登録、"TaskSchedule Cancel"はタスクIDで取消をして"ACK"を、
	 * "TaskSchedule Get"はタスクID → TaskScheduleInfoのHashMapを返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		TaskScheduleControl control = TaskScheduleControl.getInstance();
		TaskScheduleInfo info = com.getTaskScheduleInfo();
		// Register and cancel both answer "ACK"; only the get branch replaces the reply.
		Object response = "ACK";
		if (com.getCode().equals("TaskSchedule Control")) {
			control.setTaskSchedule(info.getTaskStartDate(), info.getTaskEndDate());
		} else if (com.getCode().equals("TaskSchedule Get")) {
			Map taskScheduleList = control.getTaskSchedule();
			// The live map is locked while it is copied so that concurrent changes cannot disturb
			// the copy. The client receives the new HashMap, not the live map.
			synchronized (taskScheduleList) {
				response = new HashMap(taskScheduleList);
			}
		} else {
			// 取消にはタイマーを持つ登録済みの情報を使う
			TaskScheduleInfo registeredInfo = (TaskScheduleInfo) control.getTaskSchedule().get(info.getTaskID());
			// An unknown task ID is ignored and still acknowledged.
			if (registeredInfo != null) {
				control.cancelTaskSchedule(registeredInfo);
			}
		}
		sendResponse(response, ois, oos);
	}
}
