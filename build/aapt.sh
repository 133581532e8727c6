#!/usr/bin/env bash
# Compiles the app's resources with the unpacked AARs' resources through Debian's aapt 1:
# writes R.java for the app and every library package to $3 and the resource table to $4, and
# tells Robolectric where they are in $5/com/android/tools/test_config.properties.
# Usage: aapt.sh <manifest> <app res dir> <unpacked aars dir> <R.java dir> <resources.ap_> <test classes dir>
set -euo pipefail
manifest=$1 res=$2 aars=$3 gen=$4 apk=$5 testClasses=$6
packages=() dirs=(-S "$res")
for dir in "$aars"/*/; do
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        dirs+=(-S "$dir/res")
    fi
done
mkdir -p "$gen" "$(dirname "$apk")" "$testClasses/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$manifest" "${dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
cat > "$testClasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.prilefen.youpin
PROPS
