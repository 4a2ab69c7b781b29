#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (for the https hosts the app names)
# and a trust store that holds it. Argument: the folder to write to. Runs once per folder.
set -e
d="$1"; mkdir -p "$d"
[ -f "$d/trust.p12" ] && exit 0
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=hi.app.example \
  -ext SAN=dns:hi.app.example -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$d/server.p12" -storepass changeit -file "$d/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$d/stub.cer" -keystore "$d/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
