/*
 * Holds one alarm's attributes as plain strings: the id, level, code and message of the alarm,
 * plus the ip address, node name, group and engine address it concerns, each read and written only
 * through its own getter and setter.
 */
package gartetra.engine.alarm;

public class AlarmCodeInformation {
	/**
	 * Every field starts as null and stays so until its setter runs, so any getter may return
	 * null.
	 */
	private String id = null;
	private String level = null;
	private String code = null;
	private String message = null;
	private String ipaddress = null;
	private String nodename = null;
	private String group = null;
	private String engineAddress = null;

	public String getCode(){
		return code;
	}
	public String getId(){
		return id;
	}
	public String getLevel(){
		return level;
	}
	public String getMessage(){
		return message;
	}
	public void setCode(String string){
		code = string;
	}
	public void setId(String string){
		id = string;
	}
	public void setLevel(String string){
		level = string;
	}
	public void setMessage(String string){
		message = string;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getIpaddress() {
		return ipaddress;
	}
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	
	public String getEngineAddress() {
		return engineAddress;
	}
	public void setEngineAddress(String engineAddress) {
		this.engineAddress = engineAddress;
	}
	
	
}
