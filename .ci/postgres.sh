# Sourced by .ci/run: starts a throw-away PostgreSQL cluster with logical decoding on 127.0.0.1
# and a free port, with a database and a user that may create replication slots, and exports
# PG_TEST_URL, PG_TEST_USER and PG_TEST_PASSWORD for the tests. The cluster stops when the
# calling script exits.

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
PG_DIR=$(mktemp -d /tmp/pgtest.XXXXXX)
PG_PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
PG_TEST_PASSWORD=$(python3 -c 'import secrets; print(secrets.token_hex(12))')

# The server refuses to run as root: as root, run it as the package's postgres user.
as_pg() {
  if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else "$@"; fi
}
if [ "$(id -u)" = 0 ]; then chown postgres "$PG_DIR"; fi

pg_test_stop() {
  as_pg "$PG_BIN/pg_ctl" -D "$PG_DIR/data" -m fast stop >/dev/null 2>&1 || true
  rm -rf "$PG_DIR"
}
trap pg_test_stop EXIT

as_pg "$PG_BIN/initdb" -D "$PG_DIR/data" -U postgres --auth-local=trust --auth-host=scram-sha-256 >"$PG_DIR/initdb.log"
as_pg "$PG_BIN/pg_ctl" -D "$PG_DIR/data" -l "$PG_DIR/server.log" -w start \
  -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $PG_DIR -c wal_level=logical"

for _ in $(seq 1 60); do
  if as_pg "$PG_BIN/pg_isready" -q -h "$PG_DIR" -p "$PG_PORT"; then break; fi
  sleep 1
done
as_pg "$PG_BIN/pg_isready" -h "$PG_DIR" -p "$PG_PORT"

as_pg "$PG_BIN/psql" -q -v ON_ERROR_STOP=1 -h "$PG_DIR" -p "$PG_PORT" -U postgres -d postgres \
  -c "CREATE ROLE cdc_test LOGIN REPLICATION PASSWORD '$PG_TEST_PASSWORD'" \
  -c "CREATE DATABASE cdc_test OWNER cdc_test"

export PG_TEST_URL="jdbc:postgresql://127.0.0.1:$PG_PORT/cdc_test"
export PG_TEST_USER=cdc_test
export PG_TEST_PASSWORD
