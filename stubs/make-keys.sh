#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (for the https hosts the app names)
# and a trust store that holds it. Argument: the folder to write to. Runs again only when the host list changes.
set -e
d="$1"; mkdir -p "$d"
san=dns:hi.app.example,dns:shop.example,dns:server.example,dns:service.example
[ -f "$d/trust.p12" ] && [ "$(cat "$d/san" 2>/dev/null)" = "$san" ] && exit 0
rm -f "$d/server.p12" "$d/trust.p12" "$d/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=hi.app.example \
  -ext SAN=$san -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$d/server.p12" -storepass changeit -file "$d/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$d/stub.cer" -keystore "$d/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "$san" > "$d/san"
