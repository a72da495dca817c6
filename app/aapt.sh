#!/usr/bin/env bash
# Compiles the app's resources with the AARs' ones (Debian's aapt): R.java for the app's three R packages and each
# library package, the binary resource package resources.ap_, and Robolectric's test_config.properties.
# Usage: aapt.sh <generated sources dir> <output dir> <test classes dir>
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
gen=$1 out=$2 testout=$3
aars=$here/aars/target/res
mkdir -p "$gen" "$out" "$testout/com/android/tools"
args=()
while IFS= read -r d; do [ -n "$d" ] && args+=(-S "$d"); done < "$aars/dirs.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$here/src/main/AndroidManifest.xml" \
  -S "$here/src/main/res" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(cat "$aars/packages.txt"):com.galterix.rewandroid:com.galterix.formlibrary" \
  -F "$out/resources.ap_"
cat > "$testout/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.galterix.fpolsinello
PROPS
