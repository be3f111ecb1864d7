#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin, runs aapt, writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target
rm -rf "$B/aar" && mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/android/assets" \
  "$B/generated-sources/r" "$B/test-config/com/android/tools"

res=() pkgs=()
for aar in "$B"/aar-compile/*.aar "$B"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case $aar in
    */aar-compile/*) out=$B/classes ;;
    *) [ -e "$B/aar-compile/$name.aar" ] && continue; out=$B/test-classes ;;
  esac
  d=$B/aar/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ "$out" = "$B/classes" ]; then
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$B/generated-sources/r" -F "$B/android/resources.ap_"

cat > "$B/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$B/android/assets
android_resource_apk=$B/android/resources.ap_
android_custom_package=com.spark.grillngo
PROPS
