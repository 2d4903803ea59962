/*
 * Checked exception that the connection classes declare for failures to reach or work with the
 * engine; it adds nothing beyond an optional message.
 */
package gartetra.engine.socket;

/***
 * /本体エンジンへの接続連携ができない場合のExceptionクラス
 */

public class EngineConnectException extends Exception {
    private static final long serialVersionUID = 1L; 
    
    public EngineConnectException() {
       super();
    }
    
    public EngineConnectException(String msg) {
        super(msg);
    }
}
