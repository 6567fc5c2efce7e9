# Sourced by .ci/run: starts a throw-away MIT Kerberos KDC (Debian's krb5-kdc) for the SPNEGO
# test: a realm in a temp dir with its own kdc.conf and krb5.conf, the KDC on 127.0.0.1 and a
# free port, a user principal with a password (pre-authentication required, so the KDC itself
# refuses a wrong one) and an HTTP service principal for the stand-ins'
# host (127.0.0.1) with a keytab. Exports KRB5_TEST_CONF (the krb5.conf), KRB5_TEST_REALM,
# KRB5_TEST_USER, KRB5_TEST_PASSWORD, KRB5_TEST_KEYTAB and KRB5_TEST_SPN (the service principal).
# The KDC stops when the calling script exits (kdc_test_stop; .ci/run chains it in its trap).

if ! command -v krb5kdc >/dev/null 2>&1 && [ ! -x /usr/sbin/krb5kdc ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q krb5-kdc krb5-admin-server
fi
export PATH="$PATH:/usr/sbin"
KRB5_DIR=$(mktemp -d /tmp/kdctest.XXXXXX)
KRB5_PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
KRB5_TEST_REALM=TEST.LOCAL
KRB5_TEST_USER=ann
KRB5_TEST_PASSWORD=$(python3 -c 'import secrets; print(secrets.token_hex(12))')
KRB5_TEST_SPN="HTTP/127.0.0.1@$KRB5_TEST_REALM"

cat >"$KRB5_DIR/kdc.conf" <<EOF
[kdcdefaults]
 kdc_listen = 127.0.0.1:$KRB5_PORT
 kdc_tcp_listen = 127.0.0.1:$KRB5_PORT
[realms]
 $KRB5_TEST_REALM = {
  database_name = $KRB5_DIR/principal
  key_stash_file = $KRB5_DIR/stash
  acl_file = $KRB5_DIR/kadm5.acl
  supported_enctypes = aes256-cts-hmac-sha1-96:normal aes128-cts-hmac-sha1-96:normal
  default_principal_flags = +preauth
 }
[logging]
 kdc = FILE:$KRB5_DIR/kdc.log
EOF
cat >"$KRB5_DIR/krb5.conf" <<EOF
[libdefaults]
 default_realm = $KRB5_TEST_REALM
 dns_lookup_realm = false
 dns_lookup_kdc = false
 dns_canonicalize_hostname = false
 rdns = false
 udp_preference_limit = 1
[realms]
 $KRB5_TEST_REALM = {
  kdc = 127.0.0.1:$KRB5_PORT
 }
[domain_realm]
 127.0.0.1 = $KRB5_TEST_REALM
EOF

kdc_env() { KRB5_CONFIG="$KRB5_DIR/krb5.conf" KRB5_KDC_PROFILE="$KRB5_DIR/kdc.conf" "$@"; }
kdc_test_stop() {
  if [ -f "$KRB5_DIR/kdc.pid" ]; then kill "$(cat "$KRB5_DIR/kdc.pid")" 2>/dev/null || true; fi
  rm -rf "$KRB5_DIR"
}
trap kdc_test_stop EXIT

kdc_env kdb5_util create -s -r "$KRB5_TEST_REALM" -P "$(python3 -c 'import secrets; print(secrets.token_hex(16))')" >"$KRB5_DIR/create.log" 2>&1 \
  || { cat "$KRB5_DIR/create.log"; exit 1; }
kdc_env kadmin.local -q "addprinc -pw $KRB5_TEST_PASSWORD $KRB5_TEST_USER" >"$KRB5_DIR/kadmin.log" 2>&1 \
  && kdc_env kadmin.local -q "addprinc -randkey $KRB5_TEST_SPN" >>"$KRB5_DIR/kadmin.log" 2>&1 \
  && kdc_env kadmin.local -q "ktadd -k $KRB5_DIR/http.keytab $KRB5_TEST_SPN" >>"$KRB5_DIR/kadmin.log" 2>&1 \
  || { cat "$KRB5_DIR/kadmin.log"; exit 1; }
kdc_env krb5kdc -P "$KRB5_DIR/kdc.pid"

for _ in $(seq 1 30); do
  if python3 -c "import socket; socket.create_connection(('127.0.0.1', $KRB5_PORT), 1)" 2>/dev/null; then break; fi
  sleep 1
done
python3 -c "import socket; socket.create_connection(('127.0.0.1', $KRB5_PORT), 1)" || { cat "$KRB5_DIR/kdc.log"; exit 1; }

export KRB5_TEST_CONF="$KRB5_DIR/krb5.conf" KRB5_TEST_KEYTAB="$KRB5_DIR/http.keytab"
export KRB5_TEST_REALM KRB5_TEST_USER KRB5_TEST_PASSWORD KRB5_TEST_SPN
