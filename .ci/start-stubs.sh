#!/bin/bash
# Starts the stand-ins in the background: servidor.ServidorStub on 127.0.0.1:8089 (version API, licences, media, vendor)
# and GreenMail (SMTP 127.0.0.1:3025, IMAP 127.0.0.1:3143). Usage: .ci/start-stubs.sh [classes dir, default target/classes]
# Compiles nothing: build first. Pids in target/stub.pid and target/greenmail.pid, logs in target/*.log.
set -euo pipefail
REPO="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$REPO"
CP="${1:-target/classes}"
GM=target/greenmail/greenmail-standalone-1.6.15.jar
mkdir -p target

esperar() { for _ in $(seq 60); do "$@" && return 0; sleep 0.5; done; echo "no responde: $*" >&2; return 1; }
version() { curl -sf "http://127.0.0.1:8089/api/ventas/version?sistema=pos" >/dev/null; }
smtp() { (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; }

if ! version; then
    nohup java -cp "$CP" servidor.ServidorStub 8089 "$REPO/target/stub-datos" >target/stub.log 2>&1 &
    echo $! >target/stub.pid
    esperar version
fi

if ! smtp; then
    [ -f "$GM" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail
    nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
        -Dgreenmail.auth.disabled -jar "$GM" >target/greenmail.log 2>&1 &
    echo $! >target/greenmail.pid
    esperar smtp
fi
echo "ServidorStub: http://127.0.0.1:8089  GreenMail: smtp 127.0.0.1:3025, imap 127.0.0.1:3143"
