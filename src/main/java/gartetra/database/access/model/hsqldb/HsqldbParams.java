/*
 * Holds HSQLDB connection settings as a singleton. The fields start from the HsqldbPreference
 * defaults and are overwritten at construction by the last HSQLDB entry in the database property
 * list. That entry's port is parsed from its URL. The values are fixed after construction and
 * exposed only through getters.
 */
package gartetra.database.access.model.hsqldb;

import java.util.ArrayList;

import gartetra.engine.resource.DatabasePropertyResource;
import gartetra.engine.socket.info.DatabasePropertyInfo;

public final class HsqldbParams {
    private String driver = HsqldbPreference.HSQLDB_DRIVER;
    private String accessUrl = HsqldbPreference.HSQLDB_URL + HsqldbPreference.P_PORT;
    private String port = HsqldbPreference.P_PORT;
    private String user = HsqldbPreference.P_USER;
    private String passwd = HsqldbPreference.P_PASSWD;

    private HsqldbParams() {
        // データベースプロパティーで設定
        this.setHSQLDBParam();
    }

    private void setHSQLDBParam() {
        // データベースプロパティーを取得し、アクセス先を作成する
        ArrayList<DatabasePropertyInfo> databasePropList = DatabasePropertyResource.getInstance().getdatabasePropList().getDatabasePropList();

        for (int i = 0; i < databasePropList.size(); i++) {
            DatabasePropertyInfo info = databasePropList.get(i);
            // HSQLDBの場合のみ有効
            if (!info.getDatabaseName().equals("HSQLDB"))
                continue;
            // URLからポートを取得
            String url = info.getDatabaseUrl();
            String[] spilUrl = url.split(":");
            String workPort = HsqldbPreference.P_PORT;
            if (spilUrl.length > 0) {
                String work = spilUrl[spilUrl.length - 1];
                int pos = work.indexOf("/");
                if (pos > 0) {
                    workPort = work.substring(0, pos);
                } else {
                    workPort = work;
                }
            }
            // 最後に見つかったものを採用
            driver = info.getDatabaseDriver();
            accessUrl = info.getDatabaseUrl();
            port = workPort;
            user = info.getDatabaseUser();
            passwd = info.getDatabasePassword();
        }
    }

    /**
     * HSQLDBパラメータのSingleton
     *
     * @return the Singleton
     */
    public static HsqldbParams getInstance() {
        return SingletonResource.HSQLDB_PARAM;
    }

    /**
     * @return driver
     */
    public String getDriver() {
        return driver;
    }

    /**
     * @return accessUrl
     */
    public String getAccessUrl() {
        return accessUrl;
    }

    /**
     * @return port
     */
    public String getPort() {
        return port;
    }

    /**
     * @return user
     */
    public String getUser() {
        return user;
    }

    /**
     * @return passwd
     */
    public String getPasswd() {
        return passwd;
    }

    /**
     * Singleton
     */
    private static class SingletonResource {
        /**
         * Built on the first getInstance call, so the property list must already be loaded; later
         * changes to it are not seen.
         */
        static final HsqldbParams HSQLDB_PARAM = new HsqldbParams();

        private SingletonResource() {
        }
    }
}
