#!/usr/bin/env bash
# Run by the build from target/: unpacks each AAR's classes into classes/, makes R and the
# resource package with aapt, and tells Robolectric where they are.
# $1: the framework-res.apk that aapt links against.
set -e
base=$(cd .. && pwd)
rm -rf aar; mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=()
for f in aars/*.aar; do
  n=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$n"
  if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$n/res" ]; then res+=(-S "$n/res"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I "$1" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.constraint:android.support.coordinatorlayout \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pridenor.pdu\n' \
  "$base/src/main/AndroidManifest.xml" "$base/target/resources.ap_" \
  > test-classes/com/android/tools/test_config.properties
