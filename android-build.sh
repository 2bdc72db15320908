#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in <build>/aars onto
# the class paths, makes R for the app and every library package with Debian's aapt, and tells
# Robolectric where the manifest and the resource apk are.
set -euo pipefail
base=$1
out=$2
x=$out/aars-x
rm -rf "$x" "$out/generated-sources/r"
mkdir -p "$x" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$out"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    dest=$out/classes
    [ "$scope" = test ] && dest=$out/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.peltatix.futbolsport
PROPS
