#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy put in target/aars
# (their classes go to target/classes, androidx.test's to target/test-classes), then Debian's aapt
# makes R (target/generated-sources/r) and the resources apk that Robolectric loads (target/app.ap_).
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

unpack() { # unpack AAR into the class folder $2; prints the AAR's folder
    local dir=$T/aar/$(basename "$1" .aar)
    rm -rf "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

res_args=() packages=()
for aar in $T/aars/*.aar; do
    dir=$(unpack "$aar" $T/classes)
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/test-aars/*.aar; do
    unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/app.ap_
