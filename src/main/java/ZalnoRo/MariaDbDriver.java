/*
 * Supplies the MariaDB JDBC driver class name to the JDBC base and creates new instances of
 * itself.
 */
package ZalnoRo;

class MariaDbDriver extends JdbcDriverBase {

    public static final String DRIVER_CLASS_NAME = "org.mariadb.jdbc.Driver";

    @Override
    public String getDriverClassName() {
        return DRIVER_CLASS_NAME;
    }

    @Override
    protected DatabaseDriver createDriver() {
        return new MariaDbDriver();
    }
}
