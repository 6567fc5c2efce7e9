/*
 * Builds SQL that peeks, without consuming, the logical decoding changes of a PostgreSQL
 * replication slot for one table. The query depends on the output plugin: test_decoding rows are
 * filtered by their table prefix, and wal2json gets the table through its add-tables option.
 */
package ZalnoRo;

public class PgDecodingQueryBuilder extends CdcQueryBuilder {

    public PgDecodingQueryBuilder(DatabaseConnection conn, String tablename,
            ConnectionParameters parameters) {
        super(conn, tablename, parameters);
    }

    @Override
    protected String buildPeekQuery(String publiationName, ObjectNameParts table, String plugin, String offset) throws Exception {
        // The plugin name is compared ignoring case; any other value ends in a ConfigException.
        if (StringUtils.equalsIgnoreCase(plugin, "test_decoding")) {
            StringBuilder logsQry = new StringBuilder();
            // Matches the prefix test_decoding writes at the start of each change line, with
            // schema and table quoted as identifiers.
            String keyword = "table " + quoteIdentifier(table.getSchema()) + "." + quoteIdentifier(table.getTable()) + ": ";

            // This branch keeps changes at the offset (lsn >= offset), while the wal2json branch
            // keeps only those after it.
            if (!StringUtils.isEmpty(offset)) {
                logsQry.append(
                        "select xid, data from pg_logical_slot_peek_changes('{0}', NULL, NULL) where lsn >= '{1}' and data like '{2}%'");
                return StringUtils.format(logsQry.toString(), new String[] { literal(publiationName), literal(offset),
                        literal(keyword) });
            } else {
                logsQry.append(
                        "select xid, data from pg_logical_slot_peek_changes('{0}', NULL, NULL) where data like '{1}%'");
                return StringUtils.format(logsQry.toString(), new String[] { literal(publiationName), literal(keyword) });
            }
        } else if (StringUtils.equalsIgnoreCase(plugin, "wal2json")) {
            // wal2json takes the plain name, so schema sales and table orders become sales.orders.
            String tableName = table.getSchema() + "." + table.getTable();
            StringBuilder logsQry = new StringBuilder();

            if (!StringUtils.isEmpty(offset)) {
                logsQry.append(
                        "select xid, data from pg_logical_slot_peek_changes('{0}', NULL, NULL, 'add-tables', '{1}') where lsn > '{2}'");
                return StringUtils.format(logsQry.toString(), new String[] { literal(publiationName), literal(tableName), literal(offset) });
            } else {
                logsQry.append(
                        "select xid, data from pg_logical_slot_peek_changes('{0}', NULL, NULL, 'add-tables', '{1}')");
                return StringUtils.format(logsQry.toString(), new String[] { literal(publiationName), literal(tableName) });
            }
        } else {
            throw new ConfigException("[PGSQL CDC]", "Unsupported decoding plugin: " + plugin);
        }
    }

    private static String literal(String value) {
        // Doubles single quotes so the value fits inside the template's quoted literals, e.g. it's
        // becomes it''s; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
