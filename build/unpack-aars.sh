#!/usr/bin/env bash
# Unpacks every AAR in $1 to $2/<name>/ and its classes.jar and libs/*.jar into $3.
# Debian's aapt 1 cannot read two forms that newer AARs use in res/values; they are rewritten.
set -euo pipefail
src=$1 out=$2 classes=$3
mkdir -p "$out" "$classes"
rm -rf "$classes/META-INF/services"
for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" -x "jni/*" 2> >(grep -v "^caution" >&2)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$classes" -x 'META-INF/services/*' 2> >(grep -v "^caution" >&2)
        # Service files of the same name in several AARs are merged, not overwritten.
        for svc in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
            mkdir -p "$classes/META-INF/services"
            { unzip -p "$jar" "$svc"; echo; } >> "$classes/$svc"
        done
    done
    if [ -d "$dir/res/values" ]; then
        sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
               -e 's#<attr name="android:lStar"/>##g' "$dir"/res/values*/*.xml
    fi
done
