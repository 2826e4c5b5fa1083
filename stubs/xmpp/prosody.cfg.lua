-- Chat server for the app (XMPP, Debian's prosody) on this machine only: 127.0.0.1:5222, the host
-- and port the backend stand-in hands out in the login answer (openfireIP / openfirePort).
-- Started by start-prosody.sh, which names this folder in WELOVE_XMPP_DIR (mod_welove_archive).
-- Loopback only, so no TLS: plain SASL is allowed without it. Chat accounts are made by in-band
-- registration (XEP-0077) from 127.0.0.1: the backend stand-in makes one for each member.

run_as_root = true
pidfile = "/tmp/welove-prosody/prosody.pid"
data_path = "/tmp/welove-prosody"
certificates = "/tmp/welove-prosody"
plugin_paths = { ENV_WELOVE_XMPP_DIR }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
allow_registration = true

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix", "welove_archive" }
modules_disabled = { "s2s" }

-- every chat message between members goes to the backend stand-in too, which answers the app's
-- chat history (message/getChatInformationEE.do) from them
welove_archive_url = "http://127.0.0.1:18080/xmpp/archive"

log = { info = "/tmp/welove-prosody/prosody.log" }

VirtualHost "127.0.0.1"
