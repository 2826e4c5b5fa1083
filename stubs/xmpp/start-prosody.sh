#!/usr/bin/env bash
# Starts the chat server (Debian's prosody) on 127.0.0.1:5222 with this folder's config, in the
# background, unless it runs already. Data, log and pid file: /tmp/welove-prosody.
set -euo pipefail
cd "$(dirname "$0")"
pidfile=/tmp/welove-prosody/prosody.pid
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
ours() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }
if up; then
  if ours; then
    exit 0
  fi
  echo "another server holds 127.0.0.1:5222 (the system's prosody? stop it: systemctl stop prosody)" >&2
  exit 1
fi
mkdir -p /tmp/welove-prosody
WELOVE_XMPP_DIR="$PWD" prosody --config "$PWD/prosody.cfg.lua" -D
for _ in $(seq 100); do
  if up; then
    exit 0
  fi
  sleep 0.1
done
echo "prosody did not start; see /tmp/welove-prosody/prosody.log" >&2
exit 1
