#!/bin/sh
# Starts the applet in IcedTea-Web: serves target/web on 127.0.0.1:$PORT (8000 by default) and runs
# javaws on its JNLP. Arguments go to javaws, e.g. ./run.sh -J-Duser.language=de
cd "$(dirname "$0")" || exit 1
PORT=${PORT:-8000}
# build when the jar is missing or older than a source
if [ ! -f target/web/tokenring.jar ] || [ -n "$(find src pom.xml -newer target/web/tokenring.jar)" ]; then
	mvn -B -q -DskipTests package || exit 1
fi
python3 -m http.server --bind 127.0.0.1 --directory target/web "$PORT" >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws -Xnofork "$@" "http://127.0.0.1:$PORT/tokenring.jnlp"
