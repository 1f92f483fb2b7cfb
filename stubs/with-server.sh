#!/bin/bash
# Starts the data server's stand-in (stubs/DataServer.java) on this machine, runs the command it is
# given, then stops the server. Example: bash stubs/with-server.sh mvn -B test
cd "$(dirname "$0")/.."
java stubs/DataServer.java & server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do (exec 3<>/dev/tcp/localhost/8089) 2>/dev/null && break; sleep 0.2; done
"$@"
