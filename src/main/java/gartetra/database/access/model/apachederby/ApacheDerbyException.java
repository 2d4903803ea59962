/*
 * Checked exception for Derby start-up failures, created with or without a message that is passed
 * to Exception.
 */
package gartetra.database.access.model.apachederby;

/**
 *
 * Apache Derbyの例外
 *
 */
public class ApacheDerbyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ
     */
    public ApacheDerbyException() {
    }

    /**
     * コンストラクタ
     *
     * @param msg メッセージ
     */
    public ApacheDerbyException(String msg) {
        super(msg);
    }
}
