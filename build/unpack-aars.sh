#!/usr/bin/env bash
# Unpacks every AAR in $1 to $2/<name>/ and its classes.jar and libs/*.jar into $3.
# Debian's aapt 1 cannot read two forms that newer AARs use in res/values; they are rewritten.
set -euo pipefail
src=$1 out=$2 classes=$3
mkdir -p "$out" "$classes"
for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" -x "jni/*" 2> >(grep -v "^caution" >&2)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res/values" ]; then
        sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
               -e 's#<attr name="android:lStar"/>##g' "$dir"/res/values*/*.xml
    fi
done
