#!/usr/bin/env bash
# Called by Maven at generate-sources. Puts the classes of the AARs that Maven copied into
# target/aar on the class path (the app's into target/classes, the tests' own into
# target/test-classes), then links the app's resources with the AARs' through Debian's aapt: the R
# sources for the app's package and each AAR's, and the resources .ap_ (assets stored uncompressed)
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
unpacked=$target/aar/unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" \
    "$target/generated-test-resources/com/android/tools"

# unpack_classes AAR DIR CLASSES: unzips AAR into DIR and its classes.jar and libs/*.jar into CLASSES.
unpack_classes() {
    mkdir -p "$2"
    unzip -qo "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
    done
}

res_args=()
packages=()
while read -r aar; do
    dir=$unpacked/main/${aar%.aar}
    unpack_classes "$target/aar/main/$aar" "$dir" "$target/classes"
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done < <(cd "$target/aar/main" && find . -name '*.aar' -printf '%P\n' | sort)

# Robolectric's own AARs (androidx.test) reach the test class path only.
while read -r aar; do
    if [ ! -f "$target/aar/main/$aar" ]; then
        unpack_classes "$target/aar/test/$aar" "$unpacked/test/${aar%.aar}" "$target/test-classes"
    fi
done < <(cd "$target/aar/test" && find . -name '*.aar' -printf '%P\n' | sort)

extra_packages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra_packages" -0 '' \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.minevan.bubbles.skeleton.wallpapers
PROPERTIES
