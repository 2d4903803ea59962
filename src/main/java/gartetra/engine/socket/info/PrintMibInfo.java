/*
 * Holds one printer device entry as strings whose names follow the HOST-RESOURCES-MIB hrDevice and
 * hrPrinter objects. Each field is set and read independently with no parsing, so a reader gets
 * exactly the text the producer stored, or null if nothing was set.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * PrintMibClass
 */


public class PrintMibInfo implements Serializable {
	private static final long serialVersionUID = 6007630510141621381L;

	/**
	 * Held as text, so numeric ordering of several entries needs parsing first.
	 */
	private String hrDeciceIndex;
	private String hrDeviceType;
	private String hrDeviceDescr;
	private String hrDeviceID;
	private String hrDeviceStatus;
	private String hrDeviceErrors;

	/**
	 * Status and error state are strings too; comparing them against numeric codes or bit values
	 * means converting them in the reader.
	 */
	private String hrPrinterStatus;
	private String hrPrinterDetectedErrorState;

	public String getHrDeciceIndex() {
		return hrDeciceIndex;
	}
	public void setHrDeciceIndex(String hrDeciceIndex) {
		this.hrDeciceIndex = hrDeciceIndex;
	}

	public String getHrDeviceDescr() {
		return hrDeviceDescr;
	}
	public void setHrDeviceDescr(String hrDeviceDescr) {
		this.hrDeviceDescr = hrDeviceDescr;
	}

	public String getHrDeviceErrors() {
		return hrDeviceErrors;
	}
	public void setHrDeviceErrors(String hrDeviceErrors) {
		this.hrDeviceErrors = hrDeviceErrors;
	}

	public String getHrDeviceID() {
		return hrDeviceID;
	}
	public void setHrDeviceID(String hrDeviceID) {
		this.hrDeviceID = hrDeviceID;
	}

	public String getHrDeviceStatus() {
		return hrDeviceStatus;
	}
	public void setHrDeviceStatus(String hrDeviceStatus) {
		this.hrDeviceStatus = hrDeviceStatus;
	}

	public String getHrDeviceType() {
		return hrDeviceType;
	}
	public void setHrDeviceType(String hrDeviceType) {
		this.hrDeviceType = hrDeviceType;
	}

	public String getHrPrinterDetectedErrorState() {
		return hrPrinterDetectedErrorState;
	}
	public void setHrPrinterDetectedErrorState(String hrPrinterDetectedErrorState) {
		this.hrPrinterDetectedErrorState = hrPrinterDetectedErrorState;
	}

	public String getHrPrinterStatus() {
		return hrPrinterStatus;
	}
	public void setHrPrinterStatus(String hrPrinterStatus) {
		this.hrPrinterStatus = hrPrinterStatus;
	}
}
