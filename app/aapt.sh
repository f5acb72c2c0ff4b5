#!/usr/bin/env bash
# Makes R.java for the app, for the second R package the code imports and for every AAR package,
# the resource apk, and Robolectric's test_config.properties.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
libs="$root/libs/target"
out="$app/target"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=()
while read -r dir; do res_args+=(-S "$dir"); done < "$libs/aar-res.txt"
packages=$(paste -sd: "$libs/aar-packages.txt"):com.lorranix.omegatv.auth.ui
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=ua.undernet.tv
PROPS
