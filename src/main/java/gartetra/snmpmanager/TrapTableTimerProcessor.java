/*
 * Polls the trap message queue on the SWT thread about once a second and appends each queued trap
 * as a row of the table given to setTable, re-sorting by column 0 after each row. There is one
 * shared instance; setDisplay must be called before the first timerExec, or run fails on a null
 * display.
 */
package gartetra.snmpmanager;

import java.util.List;

import gartetra.common.view.AbstractTableView;
import gartetra.snmpmanager.trap.TrapReceiveMessageQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TrapTableTimerProcessor extends AbstractTableView implements
		Runnable {

	public static final int TIMER = 1000;

	private Display display;
	private Table trapTable;

	public void run() {

		// Rows are only added while the table exists, is not disposed and is visible; otherwise
		// queued traps wait for a later run.
		if (trapTable != null && !trapTable.isDisposed()
				&& trapTable.getVisible()) {

			List tarpInfoArrayList = TrapReceiveMessageQueue.getInstance()
					.popTrapData();

			// popTrapData returns null once the queue is empty, ending the loop; element 0 of each
			// result is the trap's String[], used as both row data and cell texts.
			while (tarpInfoArrayList != null) {

				String[] trapInfo = ((String[]) tarpInfoArrayList.get(0));

				final TableItem tableItem = new TableItem(trapTable, SWT.NONE);
				tableItem.setData(trapInfo);
				tableItem.setText(trapInfo);

				sortIntegerTable(trapTable, 0, true);

				tarpInfoArrayList = TrapReceiveMessageQueue.getInstance()
						.popTrapData();
			}

		}

		// Rescheduled on every run, even when the table is hidden or disposed, so polling goes on
		// until cancelled.
		display.timerExec(TIMER, this);

	}

	/**
	 * Singletone class instance
	 */
	private static class SingletonResource {
		final static TrapTableTimerProcessor RESOURCE = new TrapTableTimerProcessor();
	}

	/**
	 * Get instance
	 * 
	 * @return Trap table timer processor
	 */
	public static TrapTableTimerProcessor getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplay(Display display) {
		this.display = display;
	}

	/**
	 * @param table
	 *            the table to set
	 */
	public void setTable(Table table) {
		this.trapTable = table;
	}

	/**
	 * Set resized table window columns width
	 */
	protected void setResizedTableColumnWidth() {
		// DO NOTHING
	}

}
