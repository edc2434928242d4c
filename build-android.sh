#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs that dependency:copy-dependencies put under target/aars/<scope>/<artifact>/,
# makes R and resources.ap_ with aapt, and writes the hosts file and TLS stores that point the app
# at the backend stand-in. Arguments: target directory, framework-res.apk, store password.
set -euo pipefail
target=$1 framework=$2 password=$3
base=$(dirname "$0")
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"

res_args=() packages=()
for aar in "$target"/aars/*/*/*.aar; do
    scope=$(basename "$(dirname "$(dirname "$aar")")")
    name=$(basename "$aar" .aar)
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    if unzip -l "$aar" classes.jar > /dev/null 2>&1; then
        unzip -p "$aar" classes.jar > "$target/aar-res/$name.jar"
        unzip -q -o "$target/aar-res/$name.jar" -x 'META-INF/*' -d "$classes"
    fi
    if [ "$scope" != test ] && unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
        rm -rf "$target/aar-res/$name"
        unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-res/$name/AndroidManifest.xml" | head -n 1)
        # androidx.cardview keeps the R class in src/main/java.
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

printf '127.0.0.1 backend.example\n127.0.0.1 stepsapp.example\n' > "$target/hosts"
if [ ! -f "$target/truststore.p12" ]; then
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
        -ext SAN=dns:backend.example,dns:stepsapp.example -keystore "$target/backend.p12" -storetype PKCS12 \
        -storepass "$password" -keypass "$password"
    keytool -exportcert -alias backend -keystore "$target/backend.p12" -storepass "$password" \
        -file "$target/backend.cer"
    keytool -importcert -noprompt -alias backend -file "$target/backend.cer" -keystore "$target/truststore.p12" \
        -storetype PKCS12 -storepass "$password"
fi
