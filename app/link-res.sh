#!/bin/sh
# Links the app's res with each unpacked AAR's res through Debian's aapt: writes R for the app and for every
# library package into $4, and the binary resources that Robolectric reads into $5.
# Usage: link-res.sh <manifest> <app res> <unpacked aar dir> <gen dir> <res.ap_>
set -e
manifest=$1; res=$2; aars=$3; gen=$4; out=$5
set --
packages=""
for d in "$aars"/*; do
    if [ -d "$d/res" ]; then
        set -- "$@" -S "$d/res"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
        packages="$packages${packages:+:}$p"
    fi
done
mkdir -p "$gen"
exec aapt package -f -m -J "$gen" -M "$manifest" -S "$res" "$@" --auto-add-overlay \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk -F "$out"
