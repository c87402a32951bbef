#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes), then runs Debian's aapt over the app's and the AARs' resources: R for the app,
# the payment SDK and each AAR package, the resource APK, and Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/classes/com/android/tools"
pkgs=com.zenbetix.xenopaysdk
res=()
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for aar in "$T"/aars/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" -F "$T/classes/resources.ap_"
# The app holds its own com.store.galaxygamehub.Manifest, so the copy aapt writes is dropped.
rm -f "$T/generated-sources/r/com/store/galaxygamehub/Manifest.java"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/classes/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
