#!/usr/bin/env bash
# Starts the app: the promoted-apps stand-in server on localhost, then the launcher under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/PromoServer.java 8089 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/localhost/8089) 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
