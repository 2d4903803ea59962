/*
 * Sends a mail-send test request, built from the caller's MailSendTestInformation, to the engine
 * under code "Mail Send Test" and returns the engine's reply as a String.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.MailSendTestInformation;

public class ConnectionMailSendTest extends AbstractConnectionEngine {

    public ConnectionMailSendTest(String engineAddress) {
        super(engineAddress);
    }
    
    public String testMailSend(MailSendTestInformation mailSendInfo) throws EngineConnectException, IOException {
        // The empty default is always overwritten by the cast reply, so the method returns null
        // rather than "" when the engine answers null.
        String mailSendTestResult = "";
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("Mail Send Test");
        commandInfo.setMailSendtestInfo(mailSendInfo);
        mailSendTestResult = (String)communicationToEngine(commandInfo);
        return mailSendTestResult;
    }
}
