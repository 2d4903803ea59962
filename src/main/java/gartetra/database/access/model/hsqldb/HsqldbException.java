/*
 * Checked exception for HSQLDB errors, created with or without a message that is passed to
 * Exception.
 */
package gartetra.database.access.model.hsqldb;

/**
 *
 * HSQLDBの例外
 *
 */
public class HsqldbException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ
     */
    public HsqldbException() {
    }

    /**
     * コンストラクタ
     *
     * @param msg メッセージ
     */
    public HsqldbException(String msg) {
        super(msg);
    }
}
