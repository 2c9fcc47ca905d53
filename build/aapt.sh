#!/bin/sh
# Build step called by the pom (generate-sources): unpacks every AAR that maven-dependency-plugin copied to
# target/aars (classes.jar and libs/*.jar into target/classes), then runs aapt over the app's resources and
# those of every AAR that has any, giving R for the app, for com.melvetix and for each such library.
# Arguments: project dir, target dir, the framework-res.apk that aapt links against.
set -e
base="$1"; target="$2"; framework="$3"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=""; packages="com.melvetix:com.uuzuche.lib_zxing"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
        touch "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
# Robolectric reads the manifest and this binary resource table; R goes to a source root.
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res \
    --extra-packages "$packages" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
