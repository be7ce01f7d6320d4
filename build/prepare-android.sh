#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and makes R with Debian's aapt.
# Called by Maven (exec-maven-plugin, generate-sources) after copy-dependencies has copied the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
res_args=(-S src/main/res)
packages=()
for scope in main test; do
    [ "$scope" = main ] && out=$target/classes || out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
            fi
        fi
    done
done
rm -rf "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"
find "$target/classes/META-INF" "$target/test-classes/META-INF" \( -name '*.SF' -o -name '*.RSA' -o -name '*.DSA' \) -delete 2>/dev/null || true
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
