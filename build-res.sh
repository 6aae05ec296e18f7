#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the classpath and runs Debian's aapt to make the R classes of the app
# and of each library, and the resource APK that Robolectric reads.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# Robolectric's own AARs (test scope only) go on the test classpath.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
    if [ ! -e "$target/aars/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > "$target/test.jar"
        unzip -q -o "$target/test.jar" -d "$target/test-classes" -x 'META-INF/*'
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/absworkout.ap_"
