#!/usr/bin/env bash
# Builds the driver, starts the Google Analytics stand-in (stubs/) and opens the driver in sqlline
# connected to it. Extra arguments go to sqlline (for example -f commands.sql). Set GA_URL to
# connect elsewhere; the stand-in is then not started.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy -Dartifact=sqlline:sqlline:1.12.0:jar:jar-with-dependencies -DoutputDirectory=target
mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime-classpath.txt
if [ -z "${GA_URL:-}" ]; then
  java -cp target/test-classes standin.GoogleAnalyticsStandIn --proxy-port 0 --socks-port 0 > target/standin.log 2>&1 &
  standin=$!
  trap 'kill $standin' EXIT
  until grep -q '^Certificate:' target/standin.log; do sleep 0.2; done
  port=$(sed -n 's/^Proxy port: //p' target/standin.log)
  GA_URL="jdbc:googleanalytics:ProxyAutoDetect=false;ProxyServer=localhost;ProxyPort=$port;SSLCert=stubs/standin.pem;OAuthAccessToken=ya29.standin-test-access-token"
fi
java -cp "target/googleanalytics-jdbc-1.0.jar:target/sqlline-1.12.0-jar-with-dependencies.jar:$(cat target/runtime-classpath.txt)" \
  sqlline.SqlLine -d belvomex.jdbc.googleanalytics.GoogleAnalyticsDriver -u "$GA_URL" -n "" -p "" "$@"
