/*
 * Pairs a count-up task with the Thread that runs it, so that both the task's settings and the
 * thread that can be interrupted to stop it are kept under one OID.
 */
package gartetra.snmpagent.model;

/**
 * A running MIB count-up thread and its control object.
 */
public class AgentThreadInfo {

	private AgentMIBCountUpThread agentThreadControl;
	private Thread agentThread;

	public AgentMIBCountUpThread getAgentThreadControl() {
		return agentThreadControl;
	}

	public void setAgentThreadControl(AgentMIBCountUpThread agentThreadControl) {
		this.agentThreadControl = agentThreadControl;
	}

	public Thread getAgentThread() {
		return agentThread;
	}

	public void setAgentThread(Thread agentThread) {
		this.agentThread = agentThread;
	}
}
